/*
 * Binds the buttons, list, image, progress bar and inner layout of the activity_pedidos_new_g2
 * layout to typed fields. The two inflate methods create the view tree and hand it to bind, which
 * can also take a tree inflated elsewhere. bind looks up each view by id and calls the private
 * constructor. Any absent view makes bind throw rather than return a partial binding.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityPedidosNewG2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCuentasPedidosg2Actualizar;

  @NonNull
  public final Button btnNuevaCuentaMesa;

  @NonNull
  public final ImageView imageView13;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ListView listaMesasMias;

  /**
   * bind fills this with the root itself, not with a child lookup, so this field and getRoot
   * return the same object.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ProgressBar progressBarMisMesas;

  private ActivityPedidosNewG2Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCuentasPedidosg2Actualizar, @NonNull Button btnNuevaCuentaMesa,
      @NonNull ImageView imageView13, @NonNull LinearLayout linearLayout2,
      @NonNull ListView listaMesasMias, @NonNull ConstraintLayout main,
      @NonNull ProgressBar progressBarMisMesas) {
    this.rootView = rootView;
    this.btnCuentasPedidosg2Actualizar = btnCuentasPedidosg2Actualizar;
    this.btnNuevaCuentaMesa = btnNuevaCuentaMesa;
    this.imageView13 = imageView13;
    this.linearLayout2 = linearLayout2;
    this.listaMesasMias = listaMesasMias;
    this.main = main;
    this.progressBarMisMesas = progressBarMisMesas;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPedidosNewG2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPedidosNewG2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the inflater returns the new root instead of parent, which bind
    // needs. Parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_pedidos_new_g2, parent, false);
    // A null parent with attachToParent set to true fails here with a NullPointerException, after
    // the layout has already been inflated.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPedidosNewG2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first null. id is then left naming the failing
    // view for the message below.
    missingId: {
      id = R.id.btn_cuentas_pedidosg2_actualizar;
      Button btnCuentasPedidosg2Actualizar = ViewBindings.findChildViewById(rootView, id);
      if (btnCuentasPedidosg2Actualizar == null) {
        break missingId;
      }

      id = R.id.btn_nueva_cuenta_mesa;
      Button btnNuevaCuentaMesa = ViewBindings.findChildViewById(rootView, id);
      if (btnNuevaCuentaMesa == null) {
        break missingId;
      }

      id = R.id.imageView13;
      ImageView imageView13 = ViewBindings.findChildViewById(rootView, id);
      if (imageView13 == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.lista_mesas_mias;
      ListView listaMesasMias = ViewBindings.findChildViewById(rootView, id);
      if (listaMesasMias == null) {
        break missingId;
      }

      // The root is cast here, between lookups. So a root that is not a ConstraintLayout throws
      // ClassCastException before a missing progressBarMisMesas is reported.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.progressBarMisMesas;
      ProgressBar progressBarMisMesas = ViewBindings.findChildViewById(rootView, id);
      if (progressBarMisMesas == null) {
        break missingId;
      }

      return new ActivityPedidosNewG2Binding((ConstraintLayout) rootView,
          btnCuentasPedidosg2Actualizar, btnNuevaCuentaMesa, imageView13, linearLayout2,
          listaMesasMias, main, progressBarMisMesas);
    }
    // Reaching here means one lookup returned null. The message carries that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
