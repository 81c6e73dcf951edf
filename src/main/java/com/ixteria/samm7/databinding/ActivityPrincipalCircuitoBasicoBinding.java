/*
 * Holds typed references to the root and the eight buttons of the
 * activity_principal_circuito_basico layout, so callers avoid repeated view lookups. Both inflate
 * methods build the view tree and hand it to bind, which resolves each button id in a fixed order
 * and passes the results to the private constructor. bind can also be called directly on a tree
 * that was inflated elsewhere. All references are final, so a binding describes only the tree it
 * was built from, and getRoot returns that tree's top view.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityPrincipalCircuitoBasicoBinding implements ViewBinding {

  /**
   * Top view of the inflated layout, kept private and exposed through getRoot. bind casts it to
   * ConstraintLayout, so it must be the layout's root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each button field is named after its layout id with the underscores dropped, e.g.
   * btnCIRCUITOBASICO_ADM_Imagenes becomes btnCIRCUITOBASICOADMImagenes. None is null once a
   * binding exists, because bind throws before building one with a gap.
   */
  @NonNull
  public final Button btnCIRCUITOBASICOADMImagenes;

  @NonNull
  public final Button btnCIRCUITOBASICOCERRAR;

  @NonNull
  public final Button btnCIRCUITOBASICONUEVO;

  @NonNull
  public final Button btnCIRCUITOBASICONUEVO2;

  @NonNull
  public final Button btnCIRCUITOBASICONUEVO4;

  @NonNull
  public final Button btnCIRCUITOBASICONUEVO5;

  @NonNull
  public final Button btnCIRCUITOBASICONUEVO6;

  @NonNull
  public final Button btnCIRCUITOBASICONUEVO7;

  /**
   * Private, so bind is the only way to create an instance, and every argument has already passed
   * bind's null check.
   */
  private ActivityPrincipalCircuitoBasicoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCIRCUITOBASICOADMImagenes, @NonNull Button btnCIRCUITOBASICOCERRAR,
      @NonNull Button btnCIRCUITOBASICONUEVO, @NonNull Button btnCIRCUITOBASICONUEVO2,
      @NonNull Button btnCIRCUITOBASICONUEVO4, @NonNull Button btnCIRCUITOBASICONUEVO5,
      @NonNull Button btnCIRCUITOBASICONUEVO6, @NonNull Button btnCIRCUITOBASICONUEVO7) {
    this.rootView = rootView;
    this.btnCIRCUITOBASICOADMImagenes = btnCIRCUITOBASICOADMImagenes;
    this.btnCIRCUITOBASICOCERRAR = btnCIRCUITOBASICOCERRAR;
    this.btnCIRCUITOBASICONUEVO = btnCIRCUITOBASICONUEVO;
    this.btnCIRCUITOBASICONUEVO2 = btnCIRCUITOBASICONUEVO2;
    this.btnCIRCUITOBASICONUEVO4 = btnCIRCUITOBASICONUEVO4;
    this.btnCIRCUITOBASICONUEVO5 = btnCIRCUITOBASICONUEVO5;
    this.btnCIRCUITOBASICONUEVO6 = btnCIRCUITOBASICONUEVO6;
    this.btnCIRCUITOBASICONUEVO7 = btnCIRCUITOBASICONUEVO7;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrincipalCircuitoBasicoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not resolved against any parent, and
    // the view is returned detached for the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrincipalCircuitoBasicoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and then attaches by hand; a non-null parent still
    // supplies the layout params during inflation. If attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_principal_circuito_basico, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrincipalCircuitoBasicoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // Lookups run in declaration order, so only the first absent id is reported: if
    // btnCIRCUITOBASICO_NUEVO and btnCIRCUITOBASICO_NUEVO5 were both missing, the error names
    // btnCIRCUITOBASICO_NUEVO.
    missingId: {
      id = R.id.btnCIRCUITOBASICO_ADM_Imagenes;
      Button btnCIRCUITOBASICOADMImagenes = ViewBindings.findChildViewById(rootView, id);
      if (btnCIRCUITOBASICOADMImagenes == null) {
        break missingId;
      }

      id = R.id.btnCIRCUITOBASICO_CERRAR;
      Button btnCIRCUITOBASICOCERRAR = ViewBindings.findChildViewById(rootView, id);
      if (btnCIRCUITOBASICOCERRAR == null) {
        break missingId;
      }

      id = R.id.btnCIRCUITOBASICO_NUEVO;
      Button btnCIRCUITOBASICONUEVO = ViewBindings.findChildViewById(rootView, id);
      if (btnCIRCUITOBASICONUEVO == null) {
        break missingId;
      }

      id = R.id.btnCIRCUITOBASICO_NUEVO2;
      Button btnCIRCUITOBASICONUEVO2 = ViewBindings.findChildViewById(rootView, id);
      if (btnCIRCUITOBASICONUEVO2 == null) {
        break missingId;
      }

      id = R.id.btnCIRCUITOBASICO_NUEVO4;
      Button btnCIRCUITOBASICONUEVO4 = ViewBindings.findChildViewById(rootView, id);
      if (btnCIRCUITOBASICONUEVO4 == null) {
        break missingId;
      }

      id = R.id.btnCIRCUITOBASICO_NUEVO5;
      Button btnCIRCUITOBASICONUEVO5 = ViewBindings.findChildViewById(rootView, id);
      if (btnCIRCUITOBASICONUEVO5 == null) {
        break missingId;
      }

      id = R.id.btnCIRCUITOBASICO_NUEVO6;
      Button btnCIRCUITOBASICONUEVO6 = ViewBindings.findChildViewById(rootView, id);
      if (btnCIRCUITOBASICONUEVO6 == null) {
        break missingId;
      }

      id = R.id.btnCIRCUITOBASICO_NUEVO7;
      Button btnCIRCUITOBASICONUEVO7 = ViewBindings.findChildViewById(rootView, id);
      if (btnCIRCUITOBASICONUEVO7 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is of another type, so bind must be given
      // this layout's root view.
      return new ActivityPrincipalCircuitoBasicoBinding((ConstraintLayout) rootView,
          btnCIRCUITOBASICOADMImagenes, btnCIRCUITOBASICOCERRAR, btnCIRCUITOBASICONUEVO,
          btnCIRCUITOBASICONUEVO2, btnCIRCUITOBASICONUEVO4, btnCIRCUITOBASICONUEVO5,
          btnCIRCUITOBASICONUEVO6, btnCIRCUITOBASICONUEVO7);
    }
    // getResourceName gives the full package:type/entry form, e.g.
    // com.ixteria.samm7:id/btnCIRCUITOBASICO_CERRAR, so the message shows the layout id rather
    // than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
