package com.evrobex.mmd.model;

import java.io.Serializable;

/**
 * Three string fields, enCak, enRpk and secretKey, filled from response data. No decryption
 * happens in this class.
 */
public class DecryptEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public String enCak;//密文
    public String enRpk;
    public String secretKey;//密文解密得到解密得到的
}
