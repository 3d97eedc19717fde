/*
 * No members are declared; only the class name is used.
 */
package com.jalnoren.plugin.parentcenter.bean;

public class VideoZipBean {
}
