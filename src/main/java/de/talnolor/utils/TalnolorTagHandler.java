/*
 * Turns SIGNET and HIGHLIGHT markup from TalnolorHtmlParser into BadgeSpan spans on the output
 * text, and returns false for unsupported tags. Opening tags push the current output length, the
 * tag name and its attributes onto three parallel stacks, and closing tags pop them, so the stacks
 * must stay aligned and tags must nest. A SIGNET closed inside an open HIGHLIGHT takes its
 * highlight colours and its start offset from the HIGHLIGHT's entries. Those entries stay on the
 * stacks until the HIGHLIGHT's own closing tag removes them.
 */
package de.talnolor.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;

import app.core.BadgeSpan;
import app.core.SignetDrawer;

import java.util.ArrayDeque;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * This is the implementation of the interface TagHandler of the TalnolorHtmlParser to
 * support a special talnolor symbol construct
 */
public class TalnolorTagHandler implements TalnolorHtmlParser.TagHandler {

    public final Context context;

    /**
     * Parallel stacks, one entry per open tag. Each opening tag adds to all three and each handled
     * closing tag removes from each, so their sizes must stay equal.
     */
    public final ArrayDeque<Integer> startOffsets;
    public final ArrayDeque<String> tagNames;
    public final ArrayDeque<Attributes> tagAttributes;

    /**
     * Set by an opening HIGHLIGHT and cleared by a closing one; while set, a closing SIGNET also
     * reads the highlight's stack entries.
     */
    public boolean highlightActive;

    // variables that depend on the tag specific attributes. These get cached in order to support partially set attributes.
    public int bgColor = 0;
    /**
     * Background, foreground and border colours persist across signets of the same handler, so a
     * later tag that omits one reuses the earlier value.
     */
    public int fgColor = 0;
    public int borderColor = 0;
    public String backgroundResource;

    public TalnolorTagHandler(Context context) {
        this.context = context;
        this.startOffsets = new ArrayDeque<>();
        this.tagNames = new ArrayDeque<>();
        this.tagAttributes = new ArrayDeque<>();
    }

    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        if (!TalnolorTag.isSupportedTag(tag)) {
            return false;
        }
        if (opening) {
            // The HIGHLIGHT check ignores case, but the closing switch compares names exactly.
            if (tag.compareToIgnoreCase(TalnolorTag.TAG_HIGHLIGHT) == 0) {
                highlightActive = true;
            }
            // The output length at the opening tag is stored, so the span later covers exactly the
            // text emitted inside the tag.
            startOffsets.addLast(output.length());
            tagNames.addLast(tag);
            tagAttributes.addLast(attributes);
        } else {
            if (!tagNames.isEmpty()) {
                // The most recent opening is popped whatever name the closing tag carries. A
                // closing tag arriving with empty stacks is consumed without effect.
                String startTag = tagNames.removeLast();
                switch (startTag) {
                    case TalnolorTag.TAG_SIGNET:
                        Attributes attrs = tagAttributes.removeLast();

                        String openingBgColor = null, openingFgColor = null, openingBorderColor = null;
                        if (attrs != null) {
                            // Values are looked up under the lowercased attribute names, for
                            // example "bg_color".
                            openingBgColor = attrs.getValue(TalnolorTag.ATTR_BG_COLOR.toLowerCase(Locale.getDefault()));
                            openingFgColor = attrs.getValue(TalnolorTag.ATTR_FG_COLOR.toLowerCase(Locale.getDefault()));
                            openingBorderColor = attrs.getValue(TalnolorTag.ATTR_BORDER_COLOR.toLowerCase(Locale.getDefault()));
                            // Unlike the colours, backgroundResource is overwritten whenever
                            // attributes exist, and becomes null when that attribute is absent.
                            backgroundResource = attrs.getValue(TalnolorTag.ATTR_BG_RESOURCE.toLowerCase(Locale.getDefault()));
                        }

                        if (openingBgColor != null) {
                            // Colours must be decimal integer strings; a hex form such as
                            // "#FF0000" makes parseInt throw NumberFormatException.
                            bgColor = Integer.parseInt(openingBgColor);
                        }
                        if (openingFgColor != null) {
                            fgColor = Integer.parseInt(openingFgColor);
                        }
                        // A foreground of 0, whether cached or parsed, is replaced by the default
                        // signet text colour resource.
                        if (fgColor == 0) {
                            fgColor = ContextCompat.getColor(context, R.color.haf_product_signet_text);
                        }
                        if (openingBorderColor != null) {
                            borderColor = Integer.parseInt(openingBorderColor);
                        }

                        SignetDrawer.SignetConfig signetConfig = new SignetDrawer.SignetConfig(context)
                                .setColors(bgColor, fgColor, borderColor)
                                .setBackgroundResource(backgroundResource)
                                .setMargins(0,
                                        context.getResources().getDimensionPixelSize(R.dimen.haf_product_signet_margin_top),
                                        context.getResources().getDimensionPixelSize(R.dimen.haf_product_signet_margin_right),
                                        0
                                );

                        int start = startOffsets.removeLast();
                        SignetDrawer.Highlight highlight = null;
                        if (highlightActive) {
                            // This reads the enclosing HIGHLIGHT's attributes, which sat under the
                            // signet's.
                            attrs = tagAttributes.peekLast();
                            String openingHighlightBgColor = null, openingHighlightFgColor = null;

                            if (attrs != null) {
                                openingHighlightBgColor = attrs.getValue(TalnolorTag.ATTR_BG_COLOR.toLowerCase(Locale.getDefault()));
                                openingHighlightFgColor = attrs.getValue(TalnolorTag.ATTR_FG_COLOR.toLowerCase(Locale.getDefault()));
                            }
                            highlight = new SignetDrawer.Highlight(context, Integer.parseInt(openingHighlightBgColor), Integer.parseInt(openingHighlightFgColor));

                            // This replaces the signet's own start offset, so the span below starts
                            // where the HIGHLIGHT opened.
                            start = startOffsets.peekLast();
                        }
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either end of the range
                        // from joining the badge.
                        output.setSpan(new BadgeSpan(context, signetConfig, highlight), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case TalnolorTag.TAG_HIGHLIGHT:
                        // Closing HIGHLIGHT pops the attribute and offset entries that signets
                        // inside it only peeked at; its tag name was already popped above.
                        highlightActive = false;
                        tagAttributes.removeLast();
                        startOffsets.removeLast();
                        break;
                }
            }
        }
        return true;
    }
}
