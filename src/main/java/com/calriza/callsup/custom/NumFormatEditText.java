/*
 * Phone-number input that rewrites its own text after each typed insertion, adding spaces after an
 * international "+" or "00" prefix and after the country code. As its own TextWatcher,
 * onTextChanged marks deletions, and afterTextChanged passes other edits to
 * handlerAfterTextChanged, which splits the text with PhoneNumUtils.extractNumFabric, builds the
 * display string and writes it back through setContentText. Two flags carry state between these
 * callbacks, so deletions stay as typed and the write-back is not formatted twice. enter, delete,
 * setPhone and clear let an outside keypad edit the field, and every write-back reports the parsed
 * NumberFabric to OnContentChange.
 */
package com.calriza.callsup.custom;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.calriza.callsup.bean.NumberFabric;
import com.calriza.callsup.utils.LogUtils;
import com.calriza.callsup.utils.PhoneNumUtils;

/**
 * 电话号码格式化的控件
 */
public class NumFormatEditText extends EditText implements TextWatcher {

    public final static String prefix_00 = "00";
    public final static String prefix_puls = "+";
    public final static String empty = "";

    /**
     * Applied as a length filter, which also runs on setText, so the limit counts the spaces that
     * formatting inserts.
     */
    private static final int maxSize = 24;

    private static final String TAG = NumFormatEditText.class.getSimpleName();

    private NumberFabric currentNumberFabric;
    /**
     * Set just before setText in setContentText, so the afterTextChanged that setText triggers is
     * skipped instead of formatting the text again.
     */
    private boolean isInitiativeUpdate;// 定义是否主动更新内容
    /**
     * Set from the edit lengths in onTextChanged; a deleting edit leaves the text exactly as it
     * is, with no reformat and no OnContentChange.
     */
    private boolean isDelete;// 标记是否是删除操作

    public interface OnContentChange {
        void onChange(NumberFabric numberFabric);
    }

    private OnContentChange onContentChange;

    public void setOnContentChange(OnContentChange onContentChange) {
        this.onContentChange = onContentChange;
    }

    public NumFormatEditText(Context context) {
        super(context);
        isInitiativeUpdate = false;
        isDelete = false;
        currentNumberFabric = new NumberFabric();
        init();
    }

    public NumFormatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        isInitiativeUpdate = false;
        isDelete = false;
        currentNumberFabric = new NumberFabric();
        init();
    }

    public NumFormatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isInitiativeUpdate = false;
        isDelete = false;
        currentNumberFabric = new NumberFabric();
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_PHONE); // 设置文本类型为电话号码类型
        InputFilter[] filter = {new InputFilter.LengthFilter(maxSize)};
        setFilters(filter);
        addTextChangedListener(this);
        setSelection(getText().length()); // 光标移到末尾
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtils.d(TAG, "CHANGE s = " + s + "  start = " + start + "  before = " + before + "  count = " + count);
        // An edit that removes more characters than it adds counts as a delete, such as a
        // backspace (before 1, count 0); a replacement of equal or greater length does not.
        if (before > count) {
            isDelete = true;
        } else {
            isDelete = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtils.d(TAG, "afterTextChanged ====" + isInitiativeUpdate);
        if (isDelete) {
            isDelete = false;
            return;
        }
        if (isInitiativeUpdate) {
            isInitiativeUpdate = false;
        } else {
            handlerAfterTextChanged(s.toString(), false);
        }
    }

    /**
     * isBind is true only from setPhone, which puts the cursor at the end. Typed edits keep the
     * cursor beside the character just entered and move it past any space that formatting adds
     * before it.
     */
    private void handlerAfterTextChanged(String content, boolean isBind) {

        LogUtils.d(TAG, " handlerAfterTextChanged content : " + content);
        if (!TextUtils.isEmpty(content)) {

            if (content.startsWith(prefix_puls) || content.startsWith(prefix_00)) {

                int cursorPosition = getSelectionStart();
                currentNumberFabric = PhoneNumUtils.extractNumFabric(content);
                String codeNumber = currentNumberFabric.getCode();
                String prefixNumber = currentNumberFabric.getPrefix();
                String formatNumber = currentNumberFabric.getNumber();

                // For "+", the display is prefix, code, a space and then the number; with no code,
                // prefix and number are joined without a space.
                if (content.startsWith(prefix_puls)) {

                    if (TextUtils.isEmpty(codeNumber)) {
                        currentNumberFabric.setDisNumber(prefixNumber + formatNumber);
                    } else {
                        currentNumberFabric.setDisNumber(prefixNumber + codeNumber + ' ' + formatNumber);
                    }

                    if (isBind) {
                        setContentText(currentNumberFabric, currentNumberFabric.getDisNumber().length());
                    } else {
                        if (TextUtils.isEmpty(codeNumber)) {
                            setContentText(currentNumberFabric, cursorPosition);
                        } else {
                            // The space after the code belongs at index code length plus one,
                            // which is index 3 for code "86". If the cursor is past that slot and
                            // the typed text holds a non-space there, formatting adds a space
                            // before the cursor, so the cursor moves one place right.
                            if (cursorPosition > codeNumber.length() + 1 && content.length() >= codeNumber.length() + 2) {
                                String charAfterCode = content.substring(codeNumber.length() + 1, codeNumber.length() + 2);
                                if (charAfterCode.equals(" ")) {
                                    setContentText(currentNumberFabric, cursorPosition);
                                } else {
                                    setContentText(currentNumberFabric, cursorPosition + 1);
                                }
                            } else {
                                setContentText(currentNumberFabric, cursorPosition);
                            }
                        }
                    }

                } else if (content.startsWith(prefix_00)) {

                    // For "00", spaces go after the prefix and after the code, so up to two spaces
                    // can be added before the cursor.
                    if (TextUtils.isEmpty(codeNumber)) {
                        currentNumberFabric.setDisNumber(prefixNumber + formatNumber);
                    } else {
                        currentNumberFabric.setDisNumber(prefixNumber + ' ' + codeNumber + ' ' + formatNumber);
                    }

                    if (isBind) {
                        setContentText(currentNumberFabric, currentNumberFabric.getDisNumber().length());
                    } else {
                        if(TextUtils.isEmpty(codeNumber)){
                            setContentText(currentNumberFabric, cursorPosition);
                        }else{
                            // Worked case: text "00 861" with cursor 6, split into prefix "00",
                            // code "86" and number "1". Index 2 is already a space, so there is no
                            // shift. Cursor 6 is past the slot at index 5, and index 5 holds "1",
                            // so the cursor becomes 7, the end of "00 86 1".
                            if(cursorPosition > 2){
                                String charAfterPrefix = content.substring(2, 3);
                                if(!charAfterPrefix.equals(" ")){
                                    cursorPosition++;
                                }
                                if(cursorPosition > codeNumber.length() + 3 && content.length() >= codeNumber.length() + 3 + 1) {
                                    String charAfterCode = content.substring(codeNumber.length() + 3, codeNumber.length() + 3 + 1);
                                    if(charAfterCode.equals(" ")){
                                        setContentText(currentNumberFabric, cursorPosition);
                                    }else{
                                        setContentText(currentNumberFabric, cursorPosition + 1);
                                    }
                                }else {
                                    setContentText(currentNumberFabric, cursorPosition);
                                }
                            }else{
                                setContentText(currentNumberFabric, cursorPosition);
                            }
                        }
                    }
                }

            } else {
                // Text without an international prefix is kept as typed and stored whole as the
                // number, with empty code and prefix; the cursor goes to the end.
                setCurrentNumberFabric(content, content, empty, empty);
                setContentText(currentNumberFabric, content.length());
            }

        } else {
            LogUtils.d(TAG, "handlerAfterTextChanged content is null");
            // Empty text only resets the stored fabric; nothing is written back and
            // OnContentChange is not called.
            setCurrentNumberFabric(empty, empty, empty, empty);
        }
    }

    private boolean codeChange(String content) {
        String currentCode = currentNumberFabric.getCode();
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(currentCode)) {
            return false;
        }
        if (content.length() < 6 && currentCode.length() < 6) {
            return content.equals(currentCode);
        } else {
            if (content.length() > 6 && currentCode.length() > 6) {
                return content.substring(0, 6).equals(currentCode.substring(0, 6));
            }
            return true;
        }
    }

    private void setCurrentNumberFabric(String disNumber, String number, String code, String prefix) {
        currentNumberFabric.setDisNumber(disNumber);
        currentNumberFabric.setNumber(number);
        currentNumberFabric.setCode(code);
        currentNumberFabric.setPrefix(prefix);
    }

    /**
     * Inserting at the cursor fires the watcher, so keypad input is formatted just like typing;
     * with no selection (start -1) nothing is inserted.
     */
    public void enter(String content) {
        int cursorPosition = getSelectionStart();
        if (cursorPosition < 0) return;

        Editable editable = getText();
        editable.insert(cursorPosition, content);
    }

    /**
     * Formats the given number with the cursor at the end. Empty input resets the fabric but does
     * not clear text already in the field.
     */
    public void setPhone(String phone) {
        LogUtils.d(TAG, "setPhone num = " + phone);
        handlerAfterTextChanged(phone, true);
    }

    /**
     * The cursor is clamped to the new text length, because a shifted cursor can run past the end,
     * for example when the length filter has cut the text.
     */
    private void setContentText(NumberFabric numberFabric, int cursorPosition) {
        LogUtils.d(TAG,"setContentText() numberFabric = " + numberFabric + "  cursorIndex = " + cursorPosition);
        isInitiativeUpdate = true;
        setText(numberFabric.getDisNumber());
        setSelection(cursorPosition > getText().length() ? getText().length() : cursorPosition);
        if (onContentChange != null) onContentChange.onChange(numberFabric);
    }

    /**
     * Removes the character before the cursor and marks the edit as a delete, so the remaining
     * text keeps its current spacing; at position 0 nothing happens.
     */
    public void delete() {
        int cursorPosition = getSelectionStart();
        LogUtils.d(TAG,"delete() cursorPosition = " + cursorPosition);
        if (cursorPosition > 0) {
            isDelete = true;
            getText().delete(cursorPosition - 1, cursorPosition);
        }
    }

    /**
     * Clearing counts as a delete in the watcher, so no reformat runs and the stored fabric keeps
     * its last value.
     */
    public void clear() {
        getText().clear();
    }

    /**
     * Formatting a "+" or "00" number replaces this object with a new one, while the other paths
     * change it in place, so a held reference can stop tracking the field.
     */
    public NumberFabric getCurrentNumberFabric() {
        return currentNumberFabric;
    }

}
