/*
 * Wraps a layout holding two buttons and an image view in an object with typed fields, so callers
 * reach those children without further id lookups. Either inflate method builds the view tree from
 * the layout resource and passes it to bind. bind finds each required child under the root and
 * returns an instance only when all three exist; otherwise it throws, naming the first id not
 * found.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityReciboPdfPreview2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCerrarPreviewRecibo2;

  @NonNull
  public final Button btnCompartirPreviewRecibo2;

  @NonNull
  public final ImageView imgPreviewReciboPdf2;

  /**
   * Private, so an instance exists only after bind has found every child non-null.
   */
  private ActivityReciboPdfPreview2Binding(@NonNull LinearLayout rootView,
      @NonNull Button btnCerrarPreviewRecibo2, @NonNull Button btnCompartirPreviewRecibo2,
      @NonNull ImageView imgPreviewReciboPdf2) {
    this.rootView = rootView;
    this.btnCerrarPreviewRecibo2 = btnCerrarPreviewRecibo2;
    this.btnCompartirPreviewRecibo2 = btnCompartirPreviewRecibo2;
    this.imgPreviewReciboPdf2 = imgPreviewReciboPdf2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReciboPdfPreview2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReciboPdfPreview2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view afterwards, so root is the
    // inflated layout itself rather than the parent that LayoutInflater would return when
    // attaching; passing parent still lets its layout params be generated for root.
    View root = inflater.inflate(R.layout.activity_recibo_pdf_preview2, parent, false);
    // A true flag with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReciboPdfPreview2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.btnCerrarPreviewRecibo2;
      Button btnCerrarPreviewRecibo2 = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarPreviewRecibo2 == null) {
        break missingId;
      }

      id = R.id.btnCompartirPreviewRecibo2;
      Button btnCompartirPreviewRecibo2 = ViewBindings.findChildViewById(rootView, id);
      if (btnCompartirPreviewRecibo2 == null) {
        break missingId;
      }

      id = R.id.imgPreviewReciboPdf2;
      ImageView imgPreviewReciboPdf2 = ViewBindings.findChildViewById(rootView, id);
      if (imgPreviewReciboPdf2 == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other type throws
      // ClassCastException here.
      return new ActivityReciboPdfPreview2Binding((LinearLayout) rootView, btnCerrarPreviewRecibo2,
          btnCompartirPreviewRecibo2, imgPreviewReciboPdf2);
    }
    // Reached only by a break, with id holding the first lookup that came back null; if the share
    // button were absent, the message names its id and the image view is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
