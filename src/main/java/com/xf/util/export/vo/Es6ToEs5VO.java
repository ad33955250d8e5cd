/*
 * Holds the root path and file root path for ES6-to-ES5 conversion.
 */
package com.xf.util.export.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class Es6ToEs5VO {

    private String rootPath;

    private String fileRootPath;
}
