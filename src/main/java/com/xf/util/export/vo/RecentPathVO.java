/*
 * Pairs an export path with the time it was last used. Lombok generates the accessors, equality
 * and both constructors. toString gives only the path, so a combo box shows the path alone.
 */
package com.xf.util.export.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class RecentPathVO {

    /**
     * 导出的路径
     */
    private String path;

    /**
     * 最近一次使用的时间，越大越新
     */
    private long timestamp;

    public static RecentPathVO getInstance(String path, long timestamp) {
        return new RecentPathVO(path, timestamp);
    }

    /**
     * 历史记录下拉框中显示的是路径
     */
    @Override
    public String toString() {
        return path;
    }
}
