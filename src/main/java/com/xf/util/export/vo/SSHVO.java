/*
 * Holds the SSH upload settings, all of them strings, the port included, with Lombok generating
 * the accessors, equality and both constructors.
 */
package com.xf.util.export.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SSHVO {

    /**
     * 加密密码的秘钥(Base64)
     */
    private String key;

    /**
     * SSH导出路径
     */
    private String outPath;

    private String bashPath;

    private String host;

    private String port;

    private String user;

    /**
     * 加密后的密码
     */
    private String password;
}
