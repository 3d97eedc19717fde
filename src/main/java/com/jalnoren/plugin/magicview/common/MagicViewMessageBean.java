/*
 * Pairs an integer type code with a text payload; both fields stay public and can change after
 * construction.
 */
package com.jalnoren.plugin.magicview.common;

/**
 * 描述：Magic view 在 "MAGIC_VIEW" 总线上发出的消息
 */
public class MagicViewMessageBean {

    public int type;

    public String message;

    public MagicViewMessageBean(int type, String message) {
        this.type = type;
        this.message = message;
    }
}
