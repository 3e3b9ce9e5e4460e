/*
 * Wraps a TextToSpeech engine that can be used only after its asynchronous init succeeds.
 * speakXunFei queues texts, and onDestroy releases the engine; after that, nothing is spoken
 * again.
 */
package com.mivaro.sntransports.utils.voice;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Reads texts aloud with the device's text-to-speech engine (the iFlytek engine where it is installed).
 */
public class TextToSpeechUtil {
    private TextToSpeech textToSpeech;
    private boolean ready;

    public TextToSpeechUtil(Context context) {
        // Init finishes later through onInit. Until it reports SUCCESS, ready stays false and
        // speakXunFei ignores texts. The engine gets the application context, not the caller's
        // context.
        textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
                    textToSpeech.setLanguage(Locale.CHINA);
                    ready = true;
                }
            }
        });
    }

    public void speakXunFei(String text) {
        if (ready && textToSpeech != null && text != null) {
            // QUEUE_ADD plays each text after anything already queued. The text's hash serves as
            // the utterance id, so equal texts share one id.
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
        }
    }

    public void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        ready = false;
    }
}
