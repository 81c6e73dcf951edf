/*
 * Binds the activity_leer_archivo_qr layout, whose root is a ConstraintLayout, to two buttons, an
 * image view, a text view and a field named main. Every inflate call ends in bind, which resolves
 * the four children by id and reuses the root itself as main. As a result, main and getRoot()
 * return the same object.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityLeerArchivoQrBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLeerArchivoQRCerrar;

  @NonNull
  public final Button buttonOpenGallery;

  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView textViewResult;

  private ActivityLeerArchivoQrBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnLeerArchivoQRCerrar, @NonNull Button buttonOpenGallery,
      @NonNull ImageView imageView11, @NonNull ConstraintLayout main,
      @NonNull TextView textViewResult) {
    this.rootView = rootView;
    this.btnLeerArchivoQRCerrar = btnLeerArchivoQRCerrar;
    this.buttonOpenGallery = buttonOpenGallery;
    this.imageView11 = imageView11;
    this.main = main;
    this.textViewResult = textViewResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLeerArchivoQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLeerArchivoQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only LayoutParams here. Attachment happens on the next lines and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_leer_archivo_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLeerArchivoQrBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The resource ids use underscores (btn_LeerArchivoQRCerrar, button_open_gallery,
      // textView_result) while the fields use camel case; the id constant looked up here and the
      // field name are separate.
      id = R.id.btn_LeerArchivoQRCerrar;
      Button btnLeerArchivoQRCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnLeerArchivoQRCerrar == null) {
        break missingId;
      }

      id = R.id.button_open_gallery;
      Button buttonOpenGallery = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenGallery == null) {
        break missingId;
      }

      id = R.id.imageView11;
      ImageView imageView11 = ViewBindings.findChildViewById(rootView, id);
      if (imageView11 == null) {
        break missingId;
      }

      // main is not looked up: it is the root cast directly. The cast is unconditional, so a root
      // of another type throws ClassCastException here, before textView_result is even checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.textView_result;
      TextView textViewResult = ViewBindings.findChildViewById(rootView, id);
      if (textViewResult == null) {
        break missingId;
      }

      // The root is cast once more for the rootView field, giving the same instance already stored
      // in main.
      return new ActivityLeerArchivoQrBinding((ConstraintLayout) rootView, btnLeerArchivoQRCerrar,
          buttonOpenGallery, imageView11, main, textViewResult);
    }
    // With textView_result absent, the message ends in id/textView_result, naming the layout id
    // rather than the field textViewResult.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
