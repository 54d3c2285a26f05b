package com.evrobex.mmd.model.xx;

import java.io.Serializable;

/**
 * Short post summary: type, id, one image and content.
 */
public class PostEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /*
    type	Number	
    id	Number	
    image	String	
    content	String
    */
    public Integer type;
    public Integer id;
    public String image;
    public String content;

}
