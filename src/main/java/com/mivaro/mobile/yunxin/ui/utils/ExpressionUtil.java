/*
 * Finds links and then phone numbers in a message text and puts a tap span on each match in a
 * builder that holds that same text. Both public entry points forward to one routine and differ
 * only in the server flag they pass. Links are placed first, and phone numbers that overlap any
 * span already on the builder are skipped. The text view is made tappable only when at least one
 * span was added.
 */
package com.mivaro.mobile.yunxin.ui.utils;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.GifResourseEntity;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.style.ChatUrlClickSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the links and phone numbers in a chat text into tappable spans.
 */
public class ExpressionUtil {

    static final Pattern URL_PATTERN = Pattern.compile("(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");
    /**
     * Matches 11 digits starting with 1, a 0-led area code of 3 or 4 digits with an optional dash
     * and 7 or 8 digits, or a 400 number; the lookarounds reject runs that sit inside longer digit
     * strings.
     */
    static final Pattern TEL_PATTERN = Pattern.compile("(?<!\\d)(1\\d{10}|0\\d{2,3}-?\\d{7,8}|400-?\\d{3}-?\\d{4})(?!\\d)");

    /**
     * Adds the link spans to the builder; the emoticon map is not used for spans here.
     */
    public static List<ChatUrlClickSpan> handlerMsgGifPhoto(SuningBaseActivity pActivity, Activity that, SuningBaseActivity activity,
                                                            HashMap<String, GifResourseEntity> gifRes, String content, TextView textView,
                                                            SpannableStringBuilder builder, boolean isFromServer) {
        return addSpans(pActivity, that, content, textView, builder, isFromServer);
    }

    public static List<ChatUrlClickSpan> handlerMsgURL(SuningBaseActivity pActivity, Activity that, String content, TextView textView,
                                                       SpannableStringBuilder builder) {
        // This entry always passes true as the server flag.
        return addSpans(pActivity, that, content, textView, builder, true);
    }

    private static List<ChatUrlClickSpan> addSpans(SuningBaseActivity pActivity, Activity that, String content, TextView textView,
                                                   SpannableStringBuilder builder, boolean isFromServer) {
        List<ChatUrlClickSpan> spans = new ArrayList<>();
        // Match offsets come from content but are applied to builder, so both must hold the same
        // text; a null content or builder gives an empty list.
        if (content == null || builder == null) {
            return spans;
        }
        Matcher url = URL_PATTERN.matcher(content);
        while (url.find()) {
            // Links and phone numbers use the same span class; the fifth argument is false here
            // and true for phone numbers below.
            ChatUrlClickSpan span = new ChatUrlClickSpan(pActivity, that, true, url.group(), false, isFromServer);
            builder.setSpan(span, url.start(), url.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans.add(span);
        }
        Matcher tel = TEL_PATTERN.matcher(content);
        while (tel.find()) {
            // Skips a number that overlaps any existing span of this class, such as digits inside
            // a link just added or one the caller placed.
            if (builder.getSpans(tel.start(), tel.end(), ChatUrlClickSpan.class).length > 0) {
                continue;
            }
            ChatUrlClickSpan span = new ChatUrlClickSpan(pActivity, that, true, tel.group(), true, isFromServer);
            builder.setSpan(span, tel.start(), tel.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans.add(span);
        }
        if (!spans.isEmpty() && textView != null) {
            // Clickable spans react to taps only through a link movement method, so it is set once
            // something can be tapped.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return spans;
    }
}
