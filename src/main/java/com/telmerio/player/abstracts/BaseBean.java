package com.telmerio.player.abstracts;

import java.io.Serializable;

/**
 * Common response fields. The fixed serialVersionUID keeps serialized instances readable when the
 * class changes.
 */
public class BaseBean implements Serializable {
    
    private static final long serialVersionUID = -7772118170028926276L;
    
    public String msg;
    public boolean next;
    public boolean result;
}
