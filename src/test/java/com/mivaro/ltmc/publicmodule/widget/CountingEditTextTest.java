/*
 * Checks the counting text field after a simulated inflation. Typing updates a characters-left
 * label, input longer than the maximum is cut to the maximum, and a total label shows that
 * maximum.
 */
package com.mivaro.ltmc.publicmodule.widget;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.ltmc.publicmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountingEditTextTest {

    private CountingEditText inflate() {
        CountingEditText view = new CountingEditText(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        view.onFinishInflate(); // as LayoutInflater does once the view's children are in
        return view;
    }

    @Test
    public void counterShowsCharactersLeftAndCutsInputAtTheMaximum() {
        CountingEditText view = inflate();
        view.setInputMaxCount(10);
        EditText input = view.findViewById(R.id.et_input_text);
        TextView left = view.findViewById(R.id.tv_left_count);

        input.setText("abcd");
        // Worked example: a maximum of 10 minus 4 typed characters leaves 6.
        assertEquals("6", left.getText().toString());

        // Fifteen characters against a maximum of 10: the text is cut to its first ten, the left
        // count drops to 0, and the total label reads 10.
        input.setText("abcdefghijklmno");
        assertEquals("abcdefghij", input.getText().toString());
        assertEquals("0", left.getText().toString());
        assertEquals("10", ((TextView) view.findViewById(R.id.tv_all_count)).getText().toString());
    }
}
