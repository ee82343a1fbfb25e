/*
 * Binds the activity_teachplan_pdf_display layout: a LinearLayout root with a button, three image
 * views, a title view, a PDFViewPager, a RelativeLayout content area and a text view. Callers
 * either inflate through one of the two inflate methods or pass an existing hierarchy to bind.
 * Both routes check all eight views in declaration order, then either return a fully populated
 * binding or throw naming the first view not found.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellelio.course.R;
import com.sellelio.pdflib.PDFViewPager;

public final class ActivityTeachplanPdfDisplayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnReqAuthority;

  @NonNull
  public final ImageView ivChangeOrientation;

  @NonNull
  public final ImageView ivNextRight;

  @NonNull
  public final ImageView ivPreviousLeft;

  /**
   * Typed as plain View, so the layout may use any view class for this id without the assignment
   * in bind failing.
   */
  @NonNull
  public final View llTitle;

  @NonNull
  public final PDFViewPager pdfPlayViewPager;

  @NonNull
  public final RelativeLayout rllContent;

  @NonNull
  public final TextView tvIndexSize;

  /**
   * The parameter order matches the lookup order in bind; adding a view means adding it here, to
   * the field list and to bind.
   */
  private ActivityTeachplanPdfDisplayBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnReqAuthority, @NonNull ImageView ivChangeOrientation,
      @NonNull ImageView ivNextRight, @NonNull ImageView ivPreviousLeft, @NonNull View llTitle,
      @NonNull PDFViewPager pdfPlayViewPager, @NonNull RelativeLayout rllContent,
      @NonNull TextView tvIndexSize) {
    this.rootView = rootView;
    this.btnReqAuthority = btnReqAuthority;
    this.ivChangeOrientation = ivChangeOrientation;
    this.ivNextRight = ivNextRight;
    this.ivPreviousLeft = ivPreviousLeft;
    this.llTitle = llTitle;
    this.pdfPlayViewPager = pdfPlayViewPager;
    this.rllContent = rllContent;
    this.tvIndexSize = tvIndexSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeachplanPdfDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach, so the root returned is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeachplanPdfDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false because inflate would otherwise return parent instead of the layout's
    // own root, and bind would then search and cast the wrong view. Attaching happens separately
    // below.
    View root = inflater.inflate(R.layout.activity_teachplan_pdf_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeachplanPdfDisplayBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // Lookups stop at the first null, so later views are never searched once one is absent.
    missingId: {
      id = R.id.btn_req_authority;
      Button btnReqAuthority = rootView.findViewById(id);
      if (btnReqAuthority == null) {
        break missingId;
      }

      id = R.id.iv_change_orientation;
      ImageView ivChangeOrientation = rootView.findViewById(id);
      if (ivChangeOrientation == null) {
        break missingId;
      }

      id = R.id.iv_next_right;
      ImageView ivNextRight = rootView.findViewById(id);
      if (ivNextRight == null) {
        break missingId;
      }

      id = R.id.iv_previous_left;
      ImageView ivPreviousLeft = rootView.findViewById(id);
      if (ivPreviousLeft == null) {
        break missingId;
      }

      id = R.id.ll_title;
      View llTitle = rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.pdfPlayViewPager;
      // The layout must declare PDFViewPager, or a subclass of it, at pdfPlayViewPager, or the
      // typed assignment fails.
      PDFViewPager pdfPlayViewPager = rootView.findViewById(id);
      if (pdfPlayViewPager == null) {
        break missingId;
      }

      id = R.id.rll_content;
      RelativeLayout rllContent = rootView.findViewById(id);
      if (rllContent == null) {
        break missingId;
      }

      id = R.id.tv_index_size;
      TextView tvIndexSize = rootView.findViewById(id);
      if (tvIndexSize == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the root cast requires a LinearLayout at
      // the top of the layout.
      return new ActivityTeachplanPdfDisplayBinding((LinearLayout) rootView, btnReqAuthority,
          ivChangeOrientation, ivNextRight, ivPreviousLeft, llTitle, pdfPlayViewPager, rllContent,
          tvIndexSize);
    }
    // For instance, a layout lacking tv_index_size but containing the other seven views reaches
    // here with id set to R.id.tv_index_size, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
