package com.mivaro.mobile.yunxin.common.utils.biz;

import android.text.TextUtils;

import com.mivaro.mobile.yunxin.common.bean.ContactEntity;

/** Contact helpers. */
public class ContactUtils {

    private ContactUtils() {
    }

    /** The remark name when set, else the nick name, else the contact name, else the id. */
    public static String getDisplayName(ContactEntity contact) {
        if (contact == null) {
            return "";
        }
        if (!TextUtils.isEmpty(contact.getRemarksName())) {
            return contact.getRemarksName();
        }
        if (!TextUtils.isEmpty(contact.getNickName())) {
            return contact.getNickName();
        }
        if (!TextUtils.isEmpty(contact.getContactName())) {
            return contact.getContactName();
        }
        return contact.getContactId() == null ? "" : contact.getContactId();
    }

    /** Where the contact was added from, as shown on the detail page. */
    public static String getContactAddFrom(ContactEntity contact) {
        if (contact == null || TextUtils.isEmpty(contact.getContactFrom())) {
            return "";
        }
        switch (contact.getContactFrom()) {
            case "1":
                return "通过手机号添加";
            case "2":
                return "通过扫一扫添加";
            case "3":
                return "通过群聊添加";
            default:
                return "通过搜索添加";
        }
    }

    /** Gender text to the contact's sex: "1"/"男" is 1, "2"/"女" is 2, else 0. */
    public static int getSexFromGender(String gender) {
        if ("1".equals(gender) || "男".equals(gender) || "M".equalsIgnoreCase(gender)) {
            return 1;
        }
        if ("2".equals(gender) || "女".equals(gender) || "F".equalsIgnoreCase(gender)) {
            return 2;
        }
        return 0;
    }
}
