/*
 * Holds the update info that GX.jx_apk_url parses: download url, version name and description
 * text. b_gc_system and the nested gx_Entity are plain stored values that GX never sets or reads.
 */
package com.alroza.kernel.tool;

public class GX_Entity {
    private GX_Entity gx_Entity;

    private String b_gx_url;
    /**
     * GX.dialog compares this with the installed versionName.
     */
    private String b_gx_version;
    private String b_gx_describe;
    private String b_gc_system;//系统

    public String getB_gc_system() {
        return b_gc_system;
    }

    public void setB_gc_system(String b_gc_system) {
        this.b_gc_system = b_gc_system;
    }

    public String getB_gx_url() {
        return b_gx_url;
    }

    public void setB_gx_url(String b_gx_url) {
        this.b_gx_url = b_gx_url;
    }

    public String getB_gx_version() {
        return b_gx_version;
    }

    public void setB_gx_version(String b_gx_version) {
        this.b_gx_version = b_gx_version;
    }

    public String getB_gx_describe() {
        return b_gx_describe;
    }

    public void setB_gx_describe(String b_gx_describe) {
        this.b_gx_describe = b_gx_describe;
    }

    public GX_Entity getGx_Entity() {
        return gx_Entity;
    }

    public void setGx_Entity(GX_Entity gx_Entity) {
        this.gx_Entity = gx_Entity;
    }
}
