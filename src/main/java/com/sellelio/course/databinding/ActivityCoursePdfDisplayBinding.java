/*
 * Binds the views of the activity_course_pdf_display layout to typed final fields, so callers can
 * reach them without doing their own lookups. Either inflate overload builds the view tree from
 * the layout resource and hands its root to bind. bind finds each of the 25 required child views
 * by id in a fixed order, casts each to its declared type, and passes them all, with the
 * LinearLayout root, to the private constructor. A lookup that returns null stops binding at once
 * and is reported by resource name. A partly filled binding is never returned.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellelio.course.R;
import com.sellelio.course.timetable.view.WhitePanView;
import com.sellelio.pdflib.PDFViewPager;

public final class ActivityCoursePdfDisplayBinding implements ViewBinding {
  /**
   * Root of the bound tree, reachable only through getRoot. bind casts the view it is given to
   * LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and set once by the constructor. It holds the view found under the
   * matching id for the life of this binding and is never null once bind has returned.
   */
  @NonNull
  public final ImageView btn5;

  @NonNull
  public final ImageView btn6;

  @NonNull
  public final ImageView btn7;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final ImageView ivAnswer;

  @NonNull
  public final ImageView ivChangeOrientation;

  @NonNull
  public final ImageView ivEvaluate;

  @NonNull
  public final ImageView ivPraise;

  @NonNull
  public final LinearLayout llAnswer;

  @NonNull
  public final LinearLayout llClear;

  @NonNull
  public final LinearLayout llDrawPen;

  @NonNull
  public final LinearLayout llEvaluate;

  @NonNull
  public final LinearLayout llPenMenu;

  @NonNull
  public final LinearLayout llPraise;

  /**
   * Declared as a plain View because bind looks up ll_title without a cast, so a view of any type
   * under that id binds here.
   */
  @NonNull
  public final View llTitle;

  @NonNull
  public final LinearLayout llUndo;

  @NonNull
  public final PDFViewPager pdfPlayViewPager;

  @NonNull
  public final TextView tv5;

  @NonNull
  public final TextView tv6;

  @NonNull
  public final TextView tv7;

  @NonNull
  public final TextView tvAnswer;

  @NonNull
  public final TextView tvEvaluate;

  @NonNull
  public final TextView tvIndexSize;

  @NonNull
  public final TextView tvPraise;

  @NonNull
  public final WhitePanView wpView;

  /**
   * Private, so bind is the only way to build an instance. It stores what it receives and checks
   * nothing, relying on bind having already rejected every null.
   */
  private ActivityCoursePdfDisplayBinding(@NonNull LinearLayout rootView, @NonNull ImageView btn5,
      @NonNull ImageView btn6, @NonNull ImageView btn7, @NonNull FrameLayout flBack,
      @NonNull ImageView ivAnswer, @NonNull ImageView ivChangeOrientation,
      @NonNull ImageView ivEvaluate, @NonNull ImageView ivPraise, @NonNull LinearLayout llAnswer,
      @NonNull LinearLayout llClear, @NonNull LinearLayout llDrawPen,
      @NonNull LinearLayout llEvaluate, @NonNull LinearLayout llPenMenu,
      @NonNull LinearLayout llPraise, @NonNull View llTitle, @NonNull LinearLayout llUndo,
      @NonNull PDFViewPager pdfPlayViewPager, @NonNull TextView tv5, @NonNull TextView tv6,
      @NonNull TextView tv7, @NonNull TextView tvAnswer, @NonNull TextView tvEvaluate,
      @NonNull TextView tvIndexSize, @NonNull TextView tvPraise, @NonNull WhitePanView wpView) {
    this.rootView = rootView;
    this.btn5 = btn5;
    this.btn6 = btn6;
    this.btn7 = btn7;
    this.flBack = flBack;
    this.ivAnswer = ivAnswer;
    this.ivChangeOrientation = ivChangeOrientation;
    this.ivEvaluate = ivEvaluate;
    this.ivPraise = ivPraise;
    this.llAnswer = llAnswer;
    this.llClear = llClear;
    this.llDrawPen = llDrawPen;
    this.llEvaluate = llEvaluate;
    this.llPenMenu = llPenMenu;
    this.llPraise = llPraise;
    this.llTitle = llTitle;
    this.llUndo = llUndo;
    this.pdfPlayViewPager = pdfPlayViewPager;
    this.tv5 = tv5;
    this.tv6 = tv6;
    this.tv7 = tv7;
    this.tvAnswer = tvAnswer;
    this.tvEvaluate = tvEvaluate;
    this.tvIndexSize = tvIndexSize;
    this.tvPraise = tvPraise;
    this.wpView = wpView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns exactly the view bind was given. After an inflate call this is the inflated layout
    // root, whether or not it was added to a parent.
    return rootView;
  }

  @NonNull
  public static ActivityCoursePdfDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root is not given layout params by any parent and
    // the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCoursePdfDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When a parent is given, it only supplies layout params
    // for the root. Attaching is done by hand below so that inflate yields the layout's own root
    // rather than the parent, which is what bind must receive.
    View root = inflater.inflate(R.layout.activity_course_pdf_display, parent, false);
    // A true attachToParent with a null parent throws NullPointerException from addView, so
    // callers that attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCoursePdfDisplayBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a failed lookup can name it.
    int id;
    // Any null lookup breaks out of this block and skips every later lookup, so the reported id is
    // the first missing one in this order. For example, if ll_clear were absent, the nine lookups
    // from btn5 through ll_answer succeed, id is left at R.id.ll_clear, and the fifteen after it
    // never run.
    missingId: {
      id = R.id.btn5;
      // findViewById searches rootView itself and its descendants. A view found under this id but
      // of another type throws ClassCastException here instead of being reported as missing.
      ImageView btn5 = (ImageView) rootView.findViewById(id);
      if (btn5 == null) {
        break missingId;
      }

      id = R.id.btn6;
      ImageView btn6 = (ImageView) rootView.findViewById(id);
      if (btn6 == null) {
        break missingId;
      }

      id = R.id.btn7;
      ImageView btn7 = (ImageView) rootView.findViewById(id);
      if (btn7 == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = (FrameLayout) rootView.findViewById(id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.iv_answer;
      ImageView ivAnswer = (ImageView) rootView.findViewById(id);
      if (ivAnswer == null) {
        break missingId;
      }

      id = R.id.iv_change_orientation;
      ImageView ivChangeOrientation = (ImageView) rootView.findViewById(id);
      if (ivChangeOrientation == null) {
        break missingId;
      }

      id = R.id.iv_evaluate;
      ImageView ivEvaluate = (ImageView) rootView.findViewById(id);
      if (ivEvaluate == null) {
        break missingId;
      }

      id = R.id.iv_praise;
      ImageView ivPraise = (ImageView) rootView.findViewById(id);
      if (ivPraise == null) {
        break missingId;
      }

      id = R.id.ll_answer;
      LinearLayout llAnswer = (LinearLayout) rootView.findViewById(id);
      if (llAnswer == null) {
        break missingId;
      }

      id = R.id.ll_clear;
      LinearLayout llClear = (LinearLayout) rootView.findViewById(id);
      if (llClear == null) {
        break missingId;
      }

      id = R.id.ll_draw_pen;
      LinearLayout llDrawPen = (LinearLayout) rootView.findViewById(id);
      if (llDrawPen == null) {
        break missingId;
      }

      id = R.id.ll_evaluate;
      LinearLayout llEvaluate = (LinearLayout) rootView.findViewById(id);
      if (llEvaluate == null) {
        break missingId;
      }

      id = R.id.ll_pen_menu;
      LinearLayout llPenMenu = (LinearLayout) rootView.findViewById(id);
      if (llPenMenu == null) {
        break missingId;
      }

      id = R.id.ll_praise;
      LinearLayout llPraise = (LinearLayout) rootView.findViewById(id);
      if (llPraise == null) {
        break missingId;
      }

      id = R.id.ll_title;
      // No cast, so this lookup can fail only by returning null.
      View llTitle = rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.ll_undo;
      LinearLayout llUndo = (LinearLayout) rootView.findViewById(id);
      if (llUndo == null) {
        break missingId;
      }

      id = R.id.pdfPlayViewPager;
      PDFViewPager pdfPlayViewPager = (PDFViewPager) rootView.findViewById(id);
      if (pdfPlayViewPager == null) {
        break missingId;
      }

      id = R.id.tv5;
      TextView tv5 = (TextView) rootView.findViewById(id);
      if (tv5 == null) {
        break missingId;
      }

      id = R.id.tv6;
      TextView tv6 = (TextView) rootView.findViewById(id);
      if (tv6 == null) {
        break missingId;
      }

      id = R.id.tv7;
      TextView tv7 = (TextView) rootView.findViewById(id);
      if (tv7 == null) {
        break missingId;
      }

      id = R.id.tv_answer;
      TextView tvAnswer = (TextView) rootView.findViewById(id);
      if (tvAnswer == null) {
        break missingId;
      }

      id = R.id.tv_evaluate;
      TextView tvEvaluate = (TextView) rootView.findViewById(id);
      if (tvEvaluate == null) {
        break missingId;
      }

      id = R.id.tv_index_size;
      TextView tvIndexSize = (TextView) rootView.findViewById(id);
      if (tvIndexSize == null) {
        break missingId;
      }

      id = R.id.tv_praise;
      TextView tvPraise = (TextView) rootView.findViewById(id);
      if (tvPraise == null) {
        break missingId;
      }

      id = R.id.wpView;
      WhitePanView wpView = (WhitePanView) rootView.findViewById(id);
      if (wpView == null) {
        break missingId;
      }

      // The root is cast only here, after all 25 children are found, so a root that is not a
      // LinearLayout throws ClassCastException at this point.
      return new ActivityCoursePdfDisplayBinding((LinearLayout) rootView, btn5, btn6, btn7, flBack,
          ivAnswer, ivChangeOrientation, ivEvaluate, ivPraise, llAnswer, llClear, llDrawPen,
          llEvaluate, llPenMenu, llPraise, llTitle, llUndo, pdfPlayViewPager, tv5, tv6, tv7,
          tvAnswer, tvEvaluate, tvIndexSize, tvPraise, wpView);
    }
    // getResourceName turns the int id into its full package:id/entry name, so in the ll_clear
    // case the message ends in id/ll_clear instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is named, so a layout lacking several views reports them one per
    // failed bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
