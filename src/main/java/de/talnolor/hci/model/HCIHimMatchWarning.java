/*
 * Bean of one string and three Integer fields, each integer starting at 0 to match its
 * @DefaultValue tag.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

public class HCIHimMatchWarning {

    @Expose
    private String ctx;
    /**
     * The Java initializer, not only the annotation, gives a new object 0 here and in idx and
     * puic; setCode(null) replaces it with null.
     */
    @Expose
    @DefaultValue("0")
    private Integer code = 0;
    @Expose
    @DefaultValue("0")
    private Integer idx = 0;
    @Expose
    @DefaultValue("0")
    private Integer puic = 0;

    public Integer getCode() {
        return code;
    }

    public String getCtx() {
        return ctx;
    }

    public Integer getIdx() {
        return idx;
    }

    public Integer getPuic() {
        return puic;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setCtx(String ctx) {
        this.ctx = ctx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public void setPuic(Integer puic) {
        this.puic = puic;
    }

}
