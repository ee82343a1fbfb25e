/*
 * Keeps one shared set of registered activities and a skin suffix stored in preferences. register
 * paints an activity with the stored suffix, and changeSkin stores the new suffix before
 * repainting every registered activity. Painting walks each window's view tree from its decor
 * view, reads each skin tag, and looks up the resulting name at run time as a colour, drawable or
 * mipmap.
 */
package com.sellelio.common.widget.changeskin;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.sellelio.common.widget.changeskin.utils.L;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 换肤：按资源名后缀切换（"" 为默认皮肤，"student" 为学生皮肤）
 * <p>
 * A view takes part by carrying the tag "skin:&lt;resName&gt;:&lt;attr&gt;", attr being background,
 * textColor or src. With suffix "student" the view gets the resource "&lt;resName&gt;_student"
 * (e.g. skin_colorPrimary -> skin_colorPrimary_student), with "" the resource "&lt;resName&gt;".
 * The suffix is kept in the "skin" preferences, so activities registered later start with it.
 */
public class SkinManager {

    /**
     * The preferences file and key are shared by changeSkin's write and currentSuffix's read, so
     * changing either one loses the stored skin.
     */
    private static final String PREFS = "skin";
    private static final String KEY_SUFFIX = "suffix";
    private static final String TAG_PREFIX = "skin:";

    /**
     * The set keeps its insertion order, so registering an activity twice keeps one entry and
     * changeSkin repaints activities in the order they registered.
     */
    private final Set<Activity> activities = new LinkedHashSet<>();

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Applies the current skin now and on every later changeSkin until unregister. */
    public void register(Activity activity) {
        if (activity == null) return;
        activities.add(activity);
        apply(activity, currentSuffix());
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    public void changeSkin(String suffix) {
        SPUtils.getInstance(PREFS).put(KEY_SUFFIX, suffix);
        for (Activity activity : activities) {
            apply(activity, suffix);
        }
    }

    /**
     * With nothing stored the suffix is empty, which selects the default resources.
     */
    private String currentSuffix() {
        return SPUtils.getInstance(PREFS).getString(KEY_SUFFIX, "");
    }

    private void apply(Activity activity, String suffix) {
        applyView(activity.getWindow().getDecorView(), suffix);
    }

    private void applyView(View view, String suffix) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith(TAG_PREFIX)) {
            // A usable tag splits into exactly three parts. Any other count, such as a resource
            // name containing a colon or an empty attribute, is skipped without a log line.
            String[] parts = ((String) tag).split(":");
            if (parts.length == 3) {
                // For example, the tag "skin:bg_card:background" with suffix "" gives the name
                // "bg_card".
                String name = TextUtils.isEmpty(suffix) ? parts[1] : parts[1] + "_" + suffix;
                applyAttr(view, name, parts[2]);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyView(group.getChildAt(i), suffix);
            }
        }
    }

    private void applyAttr(View view, String name, String attr) {
        Resources res = view.getResources();
        String pkg = view.getContext().getPackageName();
        // getIdentifier returns 0 when no resource of that name and type exists. A mipmap is tried
        // only when no drawable of the name is found.
        int color = res.getIdentifier(name, "color", pkg);
        int drawable = res.getIdentifier(name, "drawable", pkg);
        if (drawable == 0) drawable = res.getIdentifier(name, "mipmap", pkg);
        if (color == 0 && drawable == 0) {
            L.e("no skin resource " + name);
            return;
        }
        switch (attr) {
            case "background":
                // When the name exists as both a colour and a drawable, background uses the
                // colour.
                if (color != 0) view.setBackgroundColor(res.getColor(color));
                else view.setBackgroundResource(drawable);
                break;
            case "textColor":
                // textColor and src change only a TextView or ImageView that has a resource of the
                // matching type; otherwise the view is left unchanged.
                if (view instanceof TextView && color != 0) ((TextView) view).setTextColor(res.getColorStateList(color));
                break;
            case "src":
                if (view instanceof ImageView && drawable != 0) ((ImageView) view).setImageResource(drawable);
                break;
            default:
                L.e("unknown skin attr " + attr);
        }
    }

    private static class Holder {
        private static final SkinManager INSTANCE = new SkinManager();
    }
}
