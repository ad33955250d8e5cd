/*
 * Holds the plugin's saved settings: recent paths, SSH settings and ES6-to-ES5 paths, with Lombok
 * generating accessors and both constructors.
 */
package com.xf.util.export.config;

import com.xf.util.export.vo.Es6ToEs5VO;
import com.xf.util.export.vo.RecentPathVO;
import com.xf.util.export.vo.SSHVO;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class Config {

    private List<RecentPathVO> data;

    /**
     * Unlike the other fields, which start null, ssh starts as an empty object.
     */
    private SSHVO ssh = new SSHVO();

    private Es6ToEs5VO es6ToEs5;

}
