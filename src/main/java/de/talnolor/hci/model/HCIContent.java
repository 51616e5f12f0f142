package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Both fields start null; nothing here checks that the content matches the type.
 */
public class HCIContent
{

    @Expose
    private String content;
    @Expose
    private HCIContentType type;

    /**
     * The content
     */
    public String getContent()
    {
        return content;
    }

    /**
     * The type of the content
     */
    public HCIContentType getType()
    {
        return type;
    }

    /**
     * The content
     */
    public void setContent(String content)
    {
        this.content = content;
    }

    /**
     * The type of the content
     */
    public void setType(HCIContentType type)
    {
        this.type = type;
    }

}
