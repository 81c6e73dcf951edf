/*
 * Binds a layout whose LinearLayout root holds an EditText, a ListView and a TextView. Instances
 * come only from bind, which is reached directly or through either inflate method. bind returns a
 * binding only when all three views are found beneath the given root, and otherwise throws naming
 * the missing id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityNavegadorActivitiesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edtBuscar;

  @NonNull
  public final ListView lstActivities;

  @NonNull
  public final TextView txtCantidad;

  private ActivityNavegadorActivitiesBinding(@NonNull LinearLayout rootView,
      @NonNull EditText edtBuscar, @NonNull ListView lstActivities, @NonNull TextView txtCantidad) {
    this.rootView = rootView;
    this.edtBuscar = edtBuscar;
    this.lstActivities = lstActivities;
    this.txtCantidad = txtCantidad;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNavegadorActivitiesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument inflate with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavegadorActivitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the return value is the layout root; attaching, when asked
    // for, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_navegador_activities, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNavegadorActivitiesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The three lookups run in the order edtBuscar, lstActivities, txtCantidad, and id is set
    // before each, so after a break it names the view that was missing.
    missingId: {
      id = R.id.edtBuscar;
      EditText edtBuscar = ViewBindings.findChildViewById(rootView, id);
      if (edtBuscar == null) {
        break missingId;
      }

      id = R.id.lstActivities;
      ListView lstActivities = ViewBindings.findChildViewById(rootView, id);
      if (lstActivities == null) {
        break missingId;
      }

      id = R.id.txtCantidad;
      TextView txtCantidad = ViewBindings.findChildViewById(rootView, id);
      if (txtCantidad == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if bind is given a root that is not a LinearLayout.
      return new ActivityNavegadorActivitiesBinding((LinearLayout) rootView, edtBuscar,
          lstActivities, txtCantidad);
    }
    // For instance, if the ListView is absent, the resource name ends in id/lstActivities, in the
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
