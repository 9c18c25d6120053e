/*
 * Formats word-meaning strings for display. splitSegments cuts a meaning on segmentSeparator into
 * trimmed parts. The two toColored methods turn one part into a SpannableStringBuilder: while
 * Settings.notifyEnabled is set, they color the text after the first colorSeparator in the theme
 * color and drop the marker. The separators are public static fields and are read on every call.
 */
package com.zalbetro.vocaicon_toeic.spans;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.zalbetro.vocaicon_toeic.config.Settings;

import java.util.ArrayList;

public class TextSpanHelper {
    /**
     * Marks where one meaning segment ends.
     */
    static public String segmentSeparator = "^";
    /**
     * Marks where the theme-colored part of a segment starts.
     */
    static public String colorSeparator = "&";
    private Context context;
    public TextSpanHelper(Context context)
    {
        this.context = context;
    }
    /**
     * Returns null for null, empty or blank input, and strips tabs before splitting. Example: "a ^
     * b^c" splits at index 2 into "a", then " b^c" into "b", and finally "c".
     */
    public ArrayList<String> splitSegments(String meaning)
    {
        if (meaning != null && !meaning.trim().equals(""))
            meaning = meaning.replace("\t", "").trim();
        else
            meaning = "";

        if (meaning.equals(""))
            return null;

        int sep_index = 0;
        String temp_str = "";
        ArrayList<String> segments = new ArrayList<>();
        boolean piror = true;
        int gaurd = 0;
        while (piror)
        {
            sep_index = meaning.indexOf(segmentSeparator);
            // A separator at index 0 fails this test, so the rest, separator included, becomes the
            // last segment: "a^^b" gives "a" and "^b".
            if (sep_index > 0)
            {
                temp_str = meaning.substring(0, sep_index);
                meaning = meaning.substring(sep_index + 1, meaning.length());
            }
            else
            {
                temp_str = meaning.substring(0,meaning.length());
                piror = false;
            }

            temp_str = temp_str.trim(); // remove white-space
            segments.add(temp_str);
            // The check comes after the add and before the increment, so at most 12 segments are
            // returned and any text after the twelfth separator is dropped.
            if(gaurd > 10) break; gaurd++;
        }
        return segments;

    }

    /**
     * Example with notifyEnabled set: "go &away" is colored black, with a theme span from index 4
     * to the end. Deleting the "&" at index 3 shifts that span, giving "go away" with "away" in
     * the theme color.
     */
    public SpannableStringBuilder toColoredSpannable(String meaning)
    {
        if (meaning.contains(colorSeparator))
        {
            String temp = meaning.trim();
            int start_index = temp.indexOf(colorSeparator)+1;
            int end_index = temp.indexOf(colorSeparator);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(temp);   // 수정될 텍스트

            if (Settings.notifyEnabled)
            {
                spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, temp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spanBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(Settings.themeColorRes)), start_index, temp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spanBuilder.replace(end_index, end_index+1, ""); // delete tag
            }
            else
            {
                // With notifyEnabled off, the "&" marker stays in the text and the whole string
                // gets Settings.textColor.
                spanBuilder.setSpan(new ForegroundColorSpan(Settings.textColor), 0, temp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            return spanBuilder;
        }
        else
        {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(meaning.trim());   // 수정될 텍스트
            spanBuilder.setSpan(new ForegroundColorSpan(Settings.textColor), 0, spanBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return spanBuilder;
        }
    }

    /**
     * Like toColoredSpannable, but the first "#" closes the themed range. Example: "go &away# now"
     * has its theme span at 4 to 8; removing "&" and then the "#" now at index 7 gives "go away
     * now" with only "away" themed.
     */
    public SpannableStringBuilder toColoredSpannableWithHash(String meaning)
    {
        if (meaning.contains(colorSeparator))
        {
            String temp = meaning.trim();
            int start_index = temp.indexOf(colorSeparator)+1;
            int end_index = temp.indexOf(colorSeparator);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(temp);   // 수정될 텍스트

            if (Settings.notifyEnabled)
            {
                if (temp.contains("#"))
                {
                    int end_index2 = temp.indexOf("#");
                    spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, temp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spanBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(Settings.themeColorRes)), start_index, end_index2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spanBuilder.replace(end_index, end_index+1, ""); // delete tag

                    // Searched again because removing the "&" moved the "#" left by one.
                    end_index2 = spanBuilder.toString().indexOf("#");
                    spanBuilder.replace(end_index2, end_index2+1, ""); // delete tag
                }
                else
                {
                    spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, temp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spanBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(Settings.themeColorRes)), start_index, temp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spanBuilder.replace(end_index, end_index+1, ""); // delete tag
                }
            }
            else
            {
                spanBuilder.setSpan(new ForegroundColorSpan(Settings.textColor), 0, temp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            return spanBuilder;
        }
        else
        {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(meaning.trim());   // 수정될 텍스트
            spanBuilder.setSpan(new ForegroundColorSpan(Settings.textColor), 0, spanBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return spanBuilder;
        }
    }
}
