/*
 * Gives callers typed references to the views of the activity_viajes_visitas layout, so code can
 * reach its buttons, text fields, labels and map container without doing its own lookups. An
 * instance comes from either inflate overload, which builds the view tree from the layout
 * resource, or from bind when the tree already exists. Both paths end in bind, which finds every
 * required child by ID and hands the results to the private constructor. The object holds nothing
 * but these final references, and getRoot returns the ScrollView at the top of the tree.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;
import com.ixteria.samm7.viajes.MapTouchFrameLayout;

public final class ActivityViajesVisitasBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the ViewBinding return type to
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every public field below is final and set once by the constructor. bind refuses to build an
   * instance when any of these views is missing, so none of them can be null.
   */
  @NonNull
  public final Button btnAbrirNavegacion;

  @NonNull
  public final ImageButton btnBuscarCliente;

  @NonNull
  public final ImageButton btnBuscarTecnico;

  @NonNull
  public final ImageButton btnBuscarTransporte;

  @NonNull
  public final Button btnCancelarViaje;

  @NonNull
  public final Button btnFinalizarViaje;

  @NonNull
  public final Button btnGenerarRuta;

  @NonNull
  public final Button btnIniciarViaje;

  @NonNull
  public final Button btnSalir;

  @NonNull
  public final Button btnSeleccionarDestinoMapa;

  /**
   * The layout must declare this exact class, or a subclass of it, under this ID. Otherwise the
   * assignment from the generic lookup in bind fails with a ClassCastException instead of
   * returning null.
   */
  @NonNull
  public final MapTouchFrameLayout contenedorMapaTactil;

  @NonNull
  public final AutoCompleteTextView etCliente;

  @NonNull
  public final EditText etLatitudDestino;

  @NonNull
  public final EditText etLongitudDestino;

  @NonNull
  public final EditText etMotivo;

  @NonNull
  public final AutoCompleteTextView etTecnico;

  @NonNull
  public final AutoCompleteTextView etTransporte;

  @NonNull
  public final TextView txtEstadoViaje;

  @NonNull
  public final TextView txtResumenRuta;

  @NonNull
  public final TextView txtUltimaUbicacion;

  /**
   * Private, so bind is the only way to create an instance. It passes every argument only after
   * checking it, and the constructor itself does no checks.
   */
  private ActivityViajesVisitasBinding(@NonNull ScrollView rootView,
      @NonNull Button btnAbrirNavegacion, @NonNull ImageButton btnBuscarCliente,
      @NonNull ImageButton btnBuscarTecnico, @NonNull ImageButton btnBuscarTransporte,
      @NonNull Button btnCancelarViaje, @NonNull Button btnFinalizarViaje,
      @NonNull Button btnGenerarRuta, @NonNull Button btnIniciarViaje, @NonNull Button btnSalir,
      @NonNull Button btnSeleccionarDestinoMapa,
      @NonNull MapTouchFrameLayout contenedorMapaTactil, @NonNull AutoCompleteTextView etCliente,
      @NonNull EditText etLatitudDestino, @NonNull EditText etLongitudDestino,
      @NonNull EditText etMotivo, @NonNull AutoCompleteTextView etTecnico,
      @NonNull AutoCompleteTextView etTransporte, @NonNull TextView txtEstadoViaje,
      @NonNull TextView txtResumenRuta, @NonNull TextView txtUltimaUbicacion) {
    this.rootView = rootView;
    this.btnAbrirNavegacion = btnAbrirNavegacion;
    this.btnBuscarCliente = btnBuscarCliente;
    this.btnBuscarTecnico = btnBuscarTecnico;
    this.btnBuscarTransporte = btnBuscarTransporte;
    this.btnCancelarViaje = btnCancelarViaje;
    this.btnFinalizarViaje = btnFinalizarViaje;
    this.btnGenerarRuta = btnGenerarRuta;
    this.btnIniciarViaje = btnIniciarViaje;
    this.btnSalir = btnSalir;
    this.btnSeleccionarDestinoMapa = btnSeleccionarDestinoMapa;
    this.contenedorMapaTactil = contenedorMapaTactil;
    this.etCliente = etCliente;
    this.etLatitudDestino = etLatitudDestino;
    this.etLongitudDestino = etLongitudDestino;
    this.etMotivo = etMotivo;
    this.etTecnico = etTecnico;
    this.etTransporte = etTransporte;
    this.txtEstadoViaje = txtEstadoViaje;
    this.txtResumenRuta = txtResumenRuta;
    this.txtUltimaUbicacion = txtUltimaUbicacion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root is built without layout parameters from any container and is
   * attached nowhere.
   */
  @NonNull
  public static ActivityViajesVisitasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent still goes to LayoutInflater so it can turn the root's layout_ attributes into
   * parameters of the parent's type. Attaching is always refused there, so the call returns the
   * layout's own root and not the parent, which is the view bind must receive.
   */
  @NonNull
  public static ActivityViajesVisitasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_viajes_visitas, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the top view of this layout. It has to be a ScrollView or the cast in the
   * return fails, and every listed ID must be found below it.
   */
  @NonNull
  public static ActivityViajesVisitasBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, and the first null result leaves this block,
    // so no later IDs are tried. For example, if btnBuscarCliente and etMotivo are both absent,
    // the search stops at the second lookup and only btnBuscarCliente is reported.
    missingId: {
      id = R.id.btnAbrirNavegacion;
      Button btnAbrirNavegacion = ViewBindings.findChildViewById(rootView, id);
      if (btnAbrirNavegacion == null) {
        break missingId;
      }

      id = R.id.btnBuscarCliente;
      ImageButton btnBuscarCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarCliente == null) {
        break missingId;
      }

      id = R.id.btnBuscarTecnico;
      ImageButton btnBuscarTecnico = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarTecnico == null) {
        break missingId;
      }

      id = R.id.btnBuscarTransporte;
      ImageButton btnBuscarTransporte = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarTransporte == null) {
        break missingId;
      }

      id = R.id.btnCancelarViaje;
      Button btnCancelarViaje = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelarViaje == null) {
        break missingId;
      }

      id = R.id.btnFinalizarViaje;
      Button btnFinalizarViaje = ViewBindings.findChildViewById(rootView, id);
      if (btnFinalizarViaje == null) {
        break missingId;
      }

      id = R.id.btnGenerarRuta;
      Button btnGenerarRuta = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerarRuta == null) {
        break missingId;
      }

      id = R.id.btnIniciarViaje;
      Button btnIniciarViaje = ViewBindings.findChildViewById(rootView, id);
      if (btnIniciarViaje == null) {
        break missingId;
      }

      id = R.id.btnSalir;
      Button btnSalir = ViewBindings.findChildViewById(rootView, id);
      if (btnSalir == null) {
        break missingId;
      }

      id = R.id.btnSeleccionarDestinoMapa;
      Button btnSeleccionarDestinoMapa = ViewBindings.findChildViewById(rootView, id);
      if (btnSeleccionarDestinoMapa == null) {
        break missingId;
      }

      id = R.id.contenedorMapaTactil;
      MapTouchFrameLayout contenedorMapaTactil = ViewBindings.findChildViewById(rootView, id);
      if (contenedorMapaTactil == null) {
        break missingId;
      }

      id = R.id.etCliente;
      AutoCompleteTextView etCliente = ViewBindings.findChildViewById(rootView, id);
      if (etCliente == null) {
        break missingId;
      }

      id = R.id.etLatitudDestino;
      EditText etLatitudDestino = ViewBindings.findChildViewById(rootView, id);
      if (etLatitudDestino == null) {
        break missingId;
      }

      id = R.id.etLongitudDestino;
      EditText etLongitudDestino = ViewBindings.findChildViewById(rootView, id);
      if (etLongitudDestino == null) {
        break missingId;
      }

      id = R.id.etMotivo;
      EditText etMotivo = ViewBindings.findChildViewById(rootView, id);
      if (etMotivo == null) {
        break missingId;
      }

      id = R.id.etTecnico;
      AutoCompleteTextView etTecnico = ViewBindings.findChildViewById(rootView, id);
      if (etTecnico == null) {
        break missingId;
      }

      id = R.id.etTransporte;
      AutoCompleteTextView etTransporte = ViewBindings.findChildViewById(rootView, id);
      if (etTransporte == null) {
        break missingId;
      }

      id = R.id.txtEstadoViaje;
      TextView txtEstadoViaje = ViewBindings.findChildViewById(rootView, id);
      if (txtEstadoViaje == null) {
        break missingId;
      }

      id = R.id.txtResumenRuta;
      TextView txtResumenRuta = ViewBindings.findChildViewById(rootView, id);
      if (txtResumenRuta == null) {
        break missingId;
      }

      id = R.id.txtUltimaUbicacion;
      TextView txtUltimaUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (txtUltimaUbicacion == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded. The root is cast instead of looked up
      // because it is the view that was passed in.
      return new ActivityViajesVisitasBinding((ScrollView) rootView, btnAbrirNavegacion,
          btnBuscarCliente, btnBuscarTecnico, btnBuscarTransporte, btnCancelarViaje,
          btnFinalizarViaje, btnGenerarRuta, btnIniciarViaje, btnSalir, btnSeleccionarDestinoMapa,
          contenedorMapaTactil, etCliente, etLatitudDestino, etLongitudDestino, etMotivo, etTecnico,
          etTransporte, txtEstadoViaje, txtResumenRuta, txtUltimaUbicacion);
    }
    // getResourceName turns the numeric ID into its package:type/entry form. A missing etMotivo,
    // for example, is reported by a name ending in id/etMotivo, which is easier to match to the
    // layout than the integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, at binding time, means callers are never handed a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
