/*
 * Gives typed access to the views of the activity_imagen_perfil layout: two ImageButtons, four
 * Buttons, an ImageView, a LinearLayout and a TextView, plus the root. inflate builds the view
 * tree and hands its root to bind, which finds the nine children by id in a fixed order and passes
 * them to the private constructor. The root fills two fields, rootView and main, so both refer to
 * one ConstraintLayout. If any child is missing, bind throws and no holder is made.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityImagenPerfilBinding implements ViewBinding {
  /**
   * Backs getRoot; holds the same object as main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBorrarFotoPerfil;

  @NonNull
  public final Button btnBuscarImagenDePerfil;

  @NonNull
  public final Button btnCamaraImagenDePerfil;

  @NonNull
  public final ImageButton btnGirarFotoPerfil;

  @NonNull
  public final Button btnGuardarImagenDePerfil;

  @NonNull
  public final Button btnImagenDePerfilCerrar;

  @NonNull
  public final ImageView imagenDePerfil;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it cannot be missing.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView textView42NEW;

  private ActivityImagenPerfilBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBorrarFotoPerfil, @NonNull Button btnBuscarImagenDePerfil,
      @NonNull Button btnCamaraImagenDePerfil, @NonNull ImageButton btnGirarFotoPerfil,
      @NonNull Button btnGuardarImagenDePerfil, @NonNull Button btnImagenDePerfilCerrar,
      @NonNull ImageView imagenDePerfil, @NonNull LinearLayout linearLayout,
      @NonNull ConstraintLayout main, @NonNull TextView textView42NEW) {
    this.rootView = rootView;
    this.btnBorrarFotoPerfil = btnBorrarFotoPerfil;
    this.btnBuscarImagenDePerfil = btnBuscarImagenDePerfil;
    this.btnCamaraImagenDePerfil = btnCamaraImagenDePerfil;
    this.btnGirarFotoPerfil = btnGirarFotoPerfil;
    this.btnGuardarImagenDePerfil = btnGuardarImagenDePerfil;
    this.btnImagenDePerfilCerrar = btnImagenDePerfilCerrar;
    this.imagenDePerfil = imagenDePerfil;
    this.linearLayout = linearLayout;
    this.main = main;
    this.textView42NEW = textView42NEW;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImagenPerfilBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without parent layout params and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagenPerfilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's root rather than the parent, which
    // is what bind needs; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_imagen_perfil, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagenPerfilBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each id is stored before its lookup so that a break leaves id naming the view that was not
      // found.
      id = R.id.btn_borrar_foto_perfil;
      ImageButton btnBorrarFotoPerfil = ViewBindings.findChildViewById(rootView, id);
      if (btnBorrarFotoPerfil == null) {
        break missingId;
      }

      id = R.id.btn_buscar_imagen_de_perfil;
      Button btnBuscarImagenDePerfil = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarImagenDePerfil == null) {
        break missingId;
      }

      id = R.id.btn_camara_imagen_de_perfil;
      Button btnCamaraImagenDePerfil = ViewBindings.findChildViewById(rootView, id);
      if (btnCamaraImagenDePerfil == null) {
        break missingId;
      }

      id = R.id.btn_girar_foto_perfil;
      ImageButton btnGirarFotoPerfil = ViewBindings.findChildViewById(rootView, id);
      if (btnGirarFotoPerfil == null) {
        break missingId;
      }

      id = R.id.btn_guardar_imagen_de_perfil;
      Button btnGuardarImagenDePerfil = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardarImagenDePerfil == null) {
        break missingId;
      }

      id = R.id.btn_imagen_de_perfil_cerrar;
      Button btnImagenDePerfilCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnImagenDePerfilCerrar == null) {
        break missingId;
      }

      id = R.id.imagen_de_perfil;
      ImageView imagenDePerfil = ViewBindings.findChildViewById(rootView, id);
      if (imagenDePerfil == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // No null check is needed here. The cast throws ClassCastException if the root is not a
      // ConstraintLayout, before the last lookup runs.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.textView42_NEW;
      TextView textView42NEW = ViewBindings.findChildViewById(rootView, id);
      if (textView42NEW == null) {
        break missingId;
      }

      // rootView is cast a second time here and passed alongside main, giving the two fields the
      // same value.
      return new ActivityImagenPerfilBinding((ConstraintLayout) rootView, btnBorrarFotoPerfil,
          btnBuscarImagenDePerfil, btnCamaraImagenDePerfil, btnGirarFotoPerfil,
          btnGuardarImagenDePerfil, btnImagenDePerfilCerrar, imagenDePerfil, linearLayout, main,
          textView42NEW);
    }
    // Only the first absent view in lookup order is named. If btn_borrar_foto_perfil and
    // imagen_de_perfil are both missing, the message reports the btn_borrar_foto_perfil resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
