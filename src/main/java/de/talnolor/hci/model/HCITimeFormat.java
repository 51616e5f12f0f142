package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * A time as text, plus an alternative text and a style index. styleX is boxed: null means no
 * style, and unboxing it then throws NullPointerException.
 */
public class HCITimeFormat {

    /**
     * Style index
     * 
     */
    @Expose
    private Integer styleX;
    /**
     * Time text
     * 
     */
    @Expose
    private String txt;
    /**
     * Alternative time text
     * 
     */
    @Expose
    private String txtA;

    /**
     * Style index
     * 
     * @return
     *     The styleX
     */
    public Integer getStyleX() {
        return styleX;
    }

    /**
     * Time text
     * 
     * @return
     *     The txt
     */
    public String getTxt() {
        return txt;
    }

    /**
     * Alternative time text
     * 
     * @return
     *     The txtA
     */
    public String getTxtA() {
        // This is null unless set; nothing here falls back to txt.
        return txtA;
    }

    /**
     * Style index
     * 
     * @param styleX
     *     The styleX
     */
    public void setStyleX(Integer styleX) {
        this.styleX = styleX;
    }

    /**
     * Time text
     * 
     * @param txt
     *     The txt
     */
    public void setTxt(String txt) {
        this.txt = txt;
    }

    /**
     * Alternative time text
     * 
     * @param txtA
     *     The txtA
     */
    public void setTxtA(String txtA) {
        this.txtA = txtA;
    }

}
