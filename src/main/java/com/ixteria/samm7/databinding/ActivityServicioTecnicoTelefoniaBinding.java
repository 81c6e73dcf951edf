/*
 * Connects the layout resource activity_servicio_tecnico_telefonia to typed references for the
 * views inside it, so calling code can reach each view through a field instead of looking it up by
 * ID. The static inflate overloads build the view tree from the layout and pass its root to bind.
 * bind looks up every required child in a fixed sequence and then hands all of them to the private
 * constructor, which stores them in public final fields. If any lookup comes back empty, bind
 * stops at that point and throws, naming the resource ID that failed. A caller gets an instance
 * only when every view was found, so every field is non-null for the life of the object.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.ixteria.samm7.R;

/**
 * Holds one public final reference per view of the layout, plus the root it was bound from.
 * Instances can be created only through inflate or bind, because the constructor is private.
 * Neither of those returns a partly filled object.
 */
public final class ActivityServicioTecnicoTelefoniaBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is the same object that
   * rootServicioTecnicoTelefonia refers to, because bind passes the root cast to LinearLayout for
   * both.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The Button fields from here through btnServicioTomarFoto are plain buttons. The
   * btnServicioBuscar* fields between them are declared as ImageButton instead. A layout change
   * that alters a view's class must be mirrored in the field type here and in the local variable
   * type in bind.
   */
  @NonNull
  public final Button btnServicioActualizarArticulos;

  @NonNull
  public final Button btnServicioActualizarFotos;

  @NonNull
  public final Button btnServicioAgregarArticulo;

  /**
   * The btnServicioBuscar* group is typed as ImageButton, not Button. A lookup in bind that finds
   * a view of some other class under one of these IDs fails with a ClassCastException at the
   * assignment, not with the missing-view exception.
   */
  @NonNull
  public final ImageButton btnServicioBuscarArticulo;

  @NonNull
  public final ImageButton btnServicioBuscarCliente;

  @NonNull
  public final ImageButton btnServicioBuscarMarca;

  @NonNull
  public final ImageButton btnServicioBuscarModelo;

  @NonNull
  public final ImageButton btnServicioBuscarTecnico;

  @NonNull
  public final ImageButton btnServicioBuscarVendedor;

  /**
   * The remaining Button fields are assigned in bind exactly as the earlier ones are. Each is
   * non-null once construction has finished.
   */
  @NonNull
  public final Button btnServicioCerrar;

  @NonNull
  public final Button btnServicioEliminarArticulo;

  @NonNull
  public final Button btnServicioFacturar;

  @NonNull
  public final Button btnServicioFirma;

  @NonNull
  public final Button btnServicioGuardar;

  @NonNull
  public final Button btnServicioPatron;

  @NonNull
  public final Button btnServicioPdf;

  @NonNull
  public final Button btnServicioTomarFoto;

  /**
   * The CheckBox fields, up to chkServicioSim, expose their checked state through the standard
   * CheckBox API. This class never reads or sets that state; it only holds the references.
   */
  @NonNull
  public final CheckBox chkServicioBateria;

  @NonNull
  public final CheckBox chkServicioCargador;

  @NonNull
  public final CheckBox chkServicioEsim;

  @NonNull
  public final CheckBox chkServicioMemoria;

  @NonNull
  public final CheckBox chkServicioSim;

  /**
   * The only FrameLayout in the binding. It is found as a descendant of the root like the other
   * children, not taken from the root itself.
   */
  @NonNull
  public final FrameLayout contenedorTabsServicioTecnico;

  /**
   * The header and footer are LinearLayout children found by ID. They are distinct from the root
   * LinearLayout held in rootView.
   */
  @NonNull
  public final LinearLayout footerServicioTecnicoTelefonia;

  @NonNull
  public final LinearLayout headerServicioTecnicoTelefonia;

  /**
   * The four TextView references. Their text is whatever the layout or the calling code sets; this
   * class assigns none.
   */
  @NonNull
  public final TextView lblServicioFotosInfo;

  @NonNull
  public final TextView lblServicioTecnicoSubtitulo;

  @NonNull
  public final TextView lblServicioTecnicoTitulo;

  @NonNull
  public final TextView lblServicioTotalSeleccionado;

  /**
   * The two ListView references. Their adapters are not set here, so the calling code must attach
   * adapters before the lists show any rows.
   */
  @NonNull
  public final ListView listaServicioArticulos;

  @NonNull
  public final ListView listaServicioFotos;

  /**
   * A LinearLayout found by its own ID. It is a separate view from panelServicioTests, which is
   * typed as a ScrollView.
   */
  @NonNull
  public final LinearLayout llServicioTests;

  /**
   * The panel fields mix container types. panelServicioArticulos and panelServicioFotos are
   * LinearLayout, while panelServicioRecepcion and panelServicioTests are ScrollView, so code that
   * treats them alike must use a common supertype such as View.
   */
  @NonNull
  public final LinearLayout panelServicioArticulos;

  @NonNull
  public final LinearLayout panelServicioFotos;

  @NonNull
  public final ScrollView panelServicioRecepcion;

  @NonNull
  public final ScrollView panelServicioTests;

  /**
   * The single ProgressBar reference. Its visibility and progress are left entirely to the calling
   * code.
   */
  @NonNull
  public final ProgressBar progressServicioTecnico;

  /**
   * Not found by a child lookup. bind fills it by casting the root view itself, so it always
   * refers to the same object that rootView and getRoot hold.
   */
  @NonNull
  public final LinearLayout rootServicioTecnicoTelefonia;

  /**
   * The four Spinner references. No adapter or selection listener is attached here, so the
   * spinners start with whatever the layout alone provides.
   */
  @NonNull
  public final Spinner spServicioCondicionFact;

  @NonNull
  public final Spinner spServicioEstado;

  @NonNull
  public final Spinner spServicioGarantia;

  @NonNull
  public final Spinner spServicioSeguridad;

  /**
   * A TabLayout from the Material Components library. It is found by ID like the plain framework
   * widgets.
   */
  @NonNull
  public final TabLayout tabsServicioTecnico;

  /**
   * The EditText fields run from txtServicioAlmacenFact to txtServicioVendedorFact. Each is a
   * required lookup in bind, so removing any of these IDs from the layout makes bind throw.
   */
  @NonNull
  public final EditText txtServicioAlmacenFact;

  @NonNull
  public final EditText txtServicioAnio;

  @NonNull
  public final EditText txtServicioArticulo;

  @NonNull
  public final EditText txtServicioCantidad;

  @NonNull
  public final EditText txtServicioClave;

  @NonNull
  public final EditText txtServicioCliente;

  @NonNull
  public final EditText txtServicioColor;

  @NonNull
  public final EditText txtServicioFechaEntrega;

  @NonNull
  public final EditText txtServicioListaFact;

  @NonNull
  public final EditText txtServicioMarca;

  @NonNull
  public final EditText txtServicioModelo;

  @NonNull
  public final EditText txtServicioNombreArticulo;

  @NonNull
  public final EditText txtServicioNombreCliente;

  @NonNull
  public final EditText txtServicioNombreTecnico;

  @NonNull
  public final EditText txtServicioNombreVendedor;

  @NonNull
  public final EditText txtServicioObservaciones;

  @NonNull
  public final EditText txtServicioPrecio;

  @NonNull
  public final EditText txtServicioPresupuesto;

  @NonNull
  public final EditText txtServicioProblema;

  @NonNull
  public final EditText txtServicioSucursalFact;

  @NonNull
  public final EditText txtServicioTecnico;

  @NonNull
  public final EditText txtServicioTelefono;

  @NonNull
  public final EditText txtServicioTestPersonalizado;

  @NonNull
  public final EditText txtServicioTextoGarantia;

  @NonNull
  public final EditText txtServicioUbicacion;

  @NonNull
  public final EditText txtServicioVendedor;

  @NonNull
  public final EditText txtServicioVendedorFact;

  /**
   * Private, so bind is its only caller, and it just stores the arguments. The parameters are
   * positional and many share a type, EditText in particular. If the argument order in bind and
   * this parameter order fall out of step, the code still compiles but fields point at the wrong
   * views. Both lists must be edited together.
   */
  private ActivityServicioTecnicoTelefoniaBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnServicioActualizarArticulos, @NonNull Button btnServicioActualizarFotos,
      @NonNull Button btnServicioAgregarArticulo, @NonNull ImageButton btnServicioBuscarArticulo,
      @NonNull ImageButton btnServicioBuscarCliente, @NonNull ImageButton btnServicioBuscarMarca,
      @NonNull ImageButton btnServicioBuscarModelo, @NonNull ImageButton btnServicioBuscarTecnico,
      @NonNull ImageButton btnServicioBuscarVendedor, @NonNull Button btnServicioCerrar,
      @NonNull Button btnServicioEliminarArticulo, @NonNull Button btnServicioFacturar,
      @NonNull Button btnServicioFirma, @NonNull Button btnServicioGuardar,
      @NonNull Button btnServicioPatron, @NonNull Button btnServicioPdf,
      @NonNull Button btnServicioTomarFoto, @NonNull CheckBox chkServicioBateria,
      @NonNull CheckBox chkServicioCargador, @NonNull CheckBox chkServicioEsim,
      @NonNull CheckBox chkServicioMemoria, @NonNull CheckBox chkServicioSim,
      @NonNull FrameLayout contenedorTabsServicioTecnico,
      @NonNull LinearLayout footerServicioTecnicoTelefonia,
      @NonNull LinearLayout headerServicioTecnicoTelefonia,
      @NonNull TextView lblServicioFotosInfo, @NonNull TextView lblServicioTecnicoSubtitulo,
      @NonNull TextView lblServicioTecnicoTitulo, @NonNull TextView lblServicioTotalSeleccionado,
      @NonNull ListView listaServicioArticulos, @NonNull ListView listaServicioFotos,
      @NonNull LinearLayout llServicioTests, @NonNull LinearLayout panelServicioArticulos,
      @NonNull LinearLayout panelServicioFotos, @NonNull ScrollView panelServicioRecepcion,
      @NonNull ScrollView panelServicioTests, @NonNull ProgressBar progressServicioTecnico,
      @NonNull LinearLayout rootServicioTecnicoTelefonia,
      @NonNull Spinner spServicioCondicionFact, @NonNull Spinner spServicioEstado,
      @NonNull Spinner spServicioGarantia, @NonNull Spinner spServicioSeguridad,
      @NonNull TabLayout tabsServicioTecnico, @NonNull EditText txtServicioAlmacenFact,
      @NonNull EditText txtServicioAnio, @NonNull EditText txtServicioArticulo,
      @NonNull EditText txtServicioCantidad, @NonNull EditText txtServicioClave,
      @NonNull EditText txtServicioCliente, @NonNull EditText txtServicioColor,
      @NonNull EditText txtServicioFechaEntrega, @NonNull EditText txtServicioListaFact,
      @NonNull EditText txtServicioMarca, @NonNull EditText txtServicioModelo,
      @NonNull EditText txtServicioNombreArticulo, @NonNull EditText txtServicioNombreCliente,
      @NonNull EditText txtServicioNombreTecnico, @NonNull EditText txtServicioNombreVendedor,
      @NonNull EditText txtServicioObservaciones, @NonNull EditText txtServicioPrecio,
      @NonNull EditText txtServicioPresupuesto, @NonNull EditText txtServicioProblema,
      @NonNull EditText txtServicioSucursalFact, @NonNull EditText txtServicioTecnico,
      @NonNull EditText txtServicioTelefono, @NonNull EditText txtServicioTestPersonalizado,
      @NonNull EditText txtServicioTextoGarantia, @NonNull EditText txtServicioUbicacion,
      @NonNull EditText txtServicioVendedor, @NonNull EditText txtServicioVendedorFact) {
    // Stores the root that getRoot returns. bind passes it already cast to LinearLayout.
    this.rootView = rootView;
    this.btnServicioActualizarArticulos = btnServicioActualizarArticulos;
    this.btnServicioActualizarFotos = btnServicioActualizarFotos;
    this.btnServicioAgregarArticulo = btnServicioAgregarArticulo;
    this.btnServicioBuscarArticulo = btnServicioBuscarArticulo;
    this.btnServicioBuscarCliente = btnServicioBuscarCliente;
    this.btnServicioBuscarMarca = btnServicioBuscarMarca;
    this.btnServicioBuscarModelo = btnServicioBuscarModelo;
    this.btnServicioBuscarTecnico = btnServicioBuscarTecnico;
    this.btnServicioBuscarVendedor = btnServicioBuscarVendedor;
    this.btnServicioCerrar = btnServicioCerrar;
    this.btnServicioEliminarArticulo = btnServicioEliminarArticulo;
    this.btnServicioFacturar = btnServicioFacturar;
    this.btnServicioFirma = btnServicioFirma;
    this.btnServicioGuardar = btnServicioGuardar;
    this.btnServicioPatron = btnServicioPatron;
    this.btnServicioPdf = btnServicioPdf;
    this.btnServicioTomarFoto = btnServicioTomarFoto;
    this.chkServicioBateria = chkServicioBateria;
    this.chkServicioCargador = chkServicioCargador;
    this.chkServicioEsim = chkServicioEsim;
    this.chkServicioMemoria = chkServicioMemoria;
    this.chkServicioSim = chkServicioSim;
    this.contenedorTabsServicioTecnico = contenedorTabsServicioTecnico;
    this.footerServicioTecnicoTelefonia = footerServicioTecnicoTelefonia;
    this.headerServicioTecnicoTelefonia = headerServicioTecnicoTelefonia;
    this.lblServicioFotosInfo = lblServicioFotosInfo;
    this.lblServicioTecnicoSubtitulo = lblServicioTecnicoSubtitulo;
    this.lblServicioTecnicoTitulo = lblServicioTecnicoTitulo;
    this.lblServicioTotalSeleccionado = lblServicioTotalSeleccionado;
    this.listaServicioArticulos = listaServicioArticulos;
    this.listaServicioFotos = listaServicioFotos;
    this.llServicioTests = llServicioTests;
    this.panelServicioArticulos = panelServicioArticulos;
    this.panelServicioFotos = panelServicioFotos;
    this.panelServicioRecepcion = panelServicioRecepcion;
    this.panelServicioTests = panelServicioTests;
    this.progressServicioTecnico = progressServicioTecnico;
    // Receives the same root object as rootView, because bind does not look this view up
    // separately.
    this.rootServicioTecnicoTelefonia = rootServicioTecnicoTelefonia;
    this.spServicioCondicionFact = spServicioCondicionFact;
    this.spServicioEstado = spServicioEstado;
    this.spServicioGarantia = spServicioGarantia;
    this.spServicioSeguridad = spServicioSeguridad;
    this.tabsServicioTecnico = tabsServicioTecnico;
    this.txtServicioAlmacenFact = txtServicioAlmacenFact;
    this.txtServicioAnio = txtServicioAnio;
    this.txtServicioArticulo = txtServicioArticulo;
    this.txtServicioCantidad = txtServicioCantidad;
    this.txtServicioClave = txtServicioClave;
    this.txtServicioCliente = txtServicioCliente;
    this.txtServicioColor = txtServicioColor;
    this.txtServicioFechaEntrega = txtServicioFechaEntrega;
    this.txtServicioListaFact = txtServicioListaFact;
    this.txtServicioMarca = txtServicioMarca;
    this.txtServicioModelo = txtServicioModelo;
    this.txtServicioNombreArticulo = txtServicioNombreArticulo;
    this.txtServicioNombreCliente = txtServicioNombreCliente;
    this.txtServicioNombreTecnico = txtServicioNombreTecnico;
    this.txtServicioNombreVendedor = txtServicioNombreVendedor;
    this.txtServicioObservaciones = txtServicioObservaciones;
    this.txtServicioPrecio = txtServicioPrecio;
    this.txtServicioPresupuesto = txtServicioPresupuesto;
    this.txtServicioProblema = txtServicioProblema;
    this.txtServicioSucursalFact = txtServicioSucursalFact;
    this.txtServicioTecnico = txtServicioTecnico;
    this.txtServicioTelefono = txtServicioTelefono;
    this.txtServicioTestPersonalizado = txtServicioTestPersonalizado;
    this.txtServicioTextoGarantia = txtServicioTextoGarantia;
    this.txtServicioUbicacion = txtServicioUbicacion;
    this.txtServicioVendedor = txtServicioVendedor;
    this.txtServicioVendedorFact = txtServicioVendedorFact;
  }

  /**
   * Implements ViewBinding.getRoot. The return type is narrowed from View to LinearLayout, so
   * callers can use LinearLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the stored root unchanged. Every call yields the same object the binding was created
    // from.
    return rootView;
  }

  /**
   * Shortcut for inflating without a parent container. The result is suited to
   * setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityServicioTecnicoTelefoniaBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false. The new tree is neither attached
    // anywhere nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  /**
   * Builds the view tree from the layout and binds it in one call. When attachToParent is true,
   * parent must be non-null, because the root is added to it directly.
   */
  @NonNull
  public static ActivityServicioTecnicoTelefoniaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot fixed to false, even when the caller asked to attach.
    // LayoutInflater then uses a non-null parent only to create matching layout params and returns
    // the layout's own root, not the parent. That keeps the value passed to bind the root of this
    // layout.
    View root = inflater.inflate(R.layout.activity_servicio_tecnico_telefonia, parent, false);
    // Attaching is done by hand after inflation. With a null parent and attachToParent true, the
    // addView call throws a NullPointerException.
    if (attachToParent) {
      // Adds the root as the last child of parent, using the layout params that inflation created
      // from that parent.
      parent.addView(root);
    }
    // Binding runs after any attach step, so a missing view throws only once the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Binds an already inflated tree whose root is this layout's root. It performs one lookup per
   * required ID in a fixed sequence and builds the binding only if every lookup finds a view.
   * Otherwise it throws a NullPointerException whose message is the resource name of the first ID
   * that failed.
   */
  @NonNull
  public static ActivityServicioTecnicoTelefoniaBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the failing ID is still readable after a break leaves
    // the block.
    int id;
    // Every failed lookup jumps to the end of this labeled block. Only the return at its end skips
    // the exception code that follows the block.
    missingId: {
      // The order of the lookups decides which ID is reported when several are missing. The first
      // null in this sequence wins, and the lookups after it are never performed.
      id = R.id.btnServicioActualizarArticulos;
      // ViewBindings.findChildViewById searches beneath rootView for the ID and returns null if no
      // such view exists. Its generic return type takes the type of the variable it is assigned
      // to.
      Button btnServicioActualizarArticulos = ViewBindings.findChildViewById(rootView, id);
      // A null result here sends control past the remaining lookups. For example, if this ID were
      // absent, id would still hold R.id.btnServicioActualizarArticulos when the exception is
      // built.
      if (btnServicioActualizarArticulos == null) {
        break missingId;
      }

      id = R.id.btnServicioActualizarFotos;
      Button btnServicioActualizarFotos = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioActualizarFotos == null) {
        break missingId;
      }

      id = R.id.btnServicioAgregarArticulo;
      Button btnServicioAgregarArticulo = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioAgregarArticulo == null) {
        break missingId;
      }

      // The variable type is ImageButton, matching the field. A view of an incompatible class
      // under this ID fails at the assignment with a ClassCastException instead of reaching the
      // null check.
      id = R.id.btnServicioBuscarArticulo;
      ImageButton btnServicioBuscarArticulo = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioBuscarArticulo == null) {
        break missingId;
      }

      id = R.id.btnServicioBuscarCliente;
      ImageButton btnServicioBuscarCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioBuscarCliente == null) {
        break missingId;
      }

      id = R.id.btnServicioBuscarMarca;
      ImageButton btnServicioBuscarMarca = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioBuscarMarca == null) {
        break missingId;
      }

      id = R.id.btnServicioBuscarModelo;
      ImageButton btnServicioBuscarModelo = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioBuscarModelo == null) {
        break missingId;
      }

      id = R.id.btnServicioBuscarTecnico;
      ImageButton btnServicioBuscarTecnico = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioBuscarTecnico == null) {
        break missingId;
      }

      id = R.id.btnServicioBuscarVendedor;
      ImageButton btnServicioBuscarVendedor = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioBuscarVendedor == null) {
        break missingId;
      }

      id = R.id.btnServicioCerrar;
      Button btnServicioCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioCerrar == null) {
        break missingId;
      }

      id = R.id.btnServicioEliminarArticulo;
      Button btnServicioEliminarArticulo = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioEliminarArticulo == null) {
        break missingId;
      }

      id = R.id.btnServicioFacturar;
      Button btnServicioFacturar = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioFacturar == null) {
        break missingId;
      }

      id = R.id.btnServicioFirma;
      Button btnServicioFirma = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioFirma == null) {
        break missingId;
      }

      id = R.id.btnServicioGuardar;
      Button btnServicioGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioGuardar == null) {
        break missingId;
      }

      id = R.id.btnServicioPatron;
      Button btnServicioPatron = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioPatron == null) {
        break missingId;
      }

      id = R.id.btnServicioPdf;
      Button btnServicioPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioPdf == null) {
        break missingId;
      }

      id = R.id.btnServicioTomarFoto;
      Button btnServicioTomarFoto = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioTomarFoto == null) {
        break missingId;
      }

      // The CheckBox lookups follow the same pattern. If only R.id.chkServicioEsim were missing,
      // the two lookups before it succeed, the break fires on the third, and the message names
      // chkServicioEsim.
      id = R.id.chkServicioBateria;
      CheckBox chkServicioBateria = ViewBindings.findChildViewById(rootView, id);
      if (chkServicioBateria == null) {
        break missingId;
      }

      id = R.id.chkServicioCargador;
      CheckBox chkServicioCargador = ViewBindings.findChildViewById(rootView, id);
      if (chkServicioCargador == null) {
        break missingId;
      }

      id = R.id.chkServicioEsim;
      CheckBox chkServicioEsim = ViewBindings.findChildViewById(rootView, id);
      if (chkServicioEsim == null) {
        break missingId;
      }

      id = R.id.chkServicioMemoria;
      CheckBox chkServicioMemoria = ViewBindings.findChildViewById(rootView, id);
      if (chkServicioMemoria == null) {
        break missingId;
      }

      id = R.id.chkServicioSim;
      CheckBox chkServicioSim = ViewBindings.findChildViewById(rootView, id);
      if (chkServicioSim == null) {
        break missingId;
      }

      // The FrameLayout is looked up among the root's descendants like the other views. It is not
      // taken from the root.
      id = R.id.contenedorTabsServicioTecnico;
      FrameLayout contenedorTabsServicioTecnico = ViewBindings.findChildViewById(rootView, id);
      if (contenedorTabsServicioTecnico == null) {
        break missingId;
      }

      id = R.id.footerServicioTecnicoTelefonia;
      LinearLayout footerServicioTecnicoTelefonia = ViewBindings.findChildViewById(rootView, id);
      if (footerServicioTecnicoTelefonia == null) {
        break missingId;
      }

      id = R.id.headerServicioTecnicoTelefonia;
      LinearLayout headerServicioTecnicoTelefonia = ViewBindings.findChildViewById(rootView, id);
      if (headerServicioTecnicoTelefonia == null) {
        break missingId;
      }

      id = R.id.lblServicioFotosInfo;
      TextView lblServicioFotosInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblServicioFotosInfo == null) {
        break missingId;
      }

      id = R.id.lblServicioTecnicoSubtitulo;
      TextView lblServicioTecnicoSubtitulo = ViewBindings.findChildViewById(rootView, id);
      if (lblServicioTecnicoSubtitulo == null) {
        break missingId;
      }

      id = R.id.lblServicioTecnicoTitulo;
      TextView lblServicioTecnicoTitulo = ViewBindings.findChildViewById(rootView, id);
      if (lblServicioTecnicoTitulo == null) {
        break missingId;
      }

      id = R.id.lblServicioTotalSeleccionado;
      TextView lblServicioTotalSeleccionado = ViewBindings.findChildViewById(rootView, id);
      if (lblServicioTotalSeleccionado == null) {
        break missingId;
      }

      id = R.id.listaServicioArticulos;
      ListView listaServicioArticulos = ViewBindings.findChildViewById(rootView, id);
      if (listaServicioArticulos == null) {
        break missingId;
      }

      id = R.id.listaServicioFotos;
      ListView listaServicioFotos = ViewBindings.findChildViewById(rootView, id);
      if (listaServicioFotos == null) {
        break missingId;
      }

      id = R.id.llServicioTests;
      LinearLayout llServicioTests = ViewBindings.findChildViewById(rootView, id);
      if (llServicioTests == null) {
        break missingId;
      }

      id = R.id.panelServicioArticulos;
      LinearLayout panelServicioArticulos = ViewBindings.findChildViewById(rootView, id);
      if (panelServicioArticulos == null) {
        break missingId;
      }

      id = R.id.panelServicioFotos;
      LinearLayout panelServicioFotos = ViewBindings.findChildViewById(rootView, id);
      if (panelServicioFotos == null) {
        break missingId;
      }

      id = R.id.panelServicioRecepcion;
      ScrollView panelServicioRecepcion = ViewBindings.findChildViewById(rootView, id);
      if (panelServicioRecepcion == null) {
        break missingId;
      }

      id = R.id.panelServicioTests;
      ScrollView panelServicioTests = ViewBindings.findChildViewById(rootView, id);
      if (panelServicioTests == null) {
        break missingId;
      }

      // This is the last required lookup before the root itself is captured.
      id = R.id.progressServicioTecnico;
      ProgressBar progressServicioTecnico = ViewBindings.findChildViewById(rootView, id);
      if (progressServicioTecnico == null) {
        break missingId;
      }

      // The root is captured by cast instead of by lookup. If rootView is not a LinearLayout, a
      // ClassCastException is thrown here, but only after every earlier lookup has succeeded.
      LinearLayout rootServicioTecnicoTelefonia = (LinearLayout) rootView;

      // Lookups resume after the root capture. A missing view from here on is still reported
      // through the same break.
      id = R.id.spServicioCondicionFact;
      Spinner spServicioCondicionFact = ViewBindings.findChildViewById(rootView, id);
      if (spServicioCondicionFact == null) {
        break missingId;
      }

      id = R.id.spServicioEstado;
      Spinner spServicioEstado = ViewBindings.findChildViewById(rootView, id);
      if (spServicioEstado == null) {
        break missingId;
      }

      id = R.id.spServicioGarantia;
      Spinner spServicioGarantia = ViewBindings.findChildViewById(rootView, id);
      if (spServicioGarantia == null) {
        break missingId;
      }

      id = R.id.spServicioSeguridad;
      Spinner spServicioSeguridad = ViewBindings.findChildViewById(rootView, id);
      if (spServicioSeguridad == null) {
        break missingId;
      }

      // The TabLayout lookup works like the framework widget lookups. The declared type must match
      // the Material TabLayout class used in the layout.
      id = R.id.tabsServicioTecnico;
      TabLayout tabsServicioTecnico = ViewBindings.findChildViewById(rootView, id);
      if (tabsServicioTecnico == null) {
        break missingId;
      }

      // The EditText lookups run in the same order as the EditText constructor parameters. Keeping
      // the two in step makes it easier to check the final constructor call.
      id = R.id.txtServicioAlmacenFact;
      EditText txtServicioAlmacenFact = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioAlmacenFact == null) {
        break missingId;
      }

      id = R.id.txtServicioAnio;
      EditText txtServicioAnio = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioAnio == null) {
        break missingId;
      }

      id = R.id.txtServicioArticulo;
      EditText txtServicioArticulo = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioArticulo == null) {
        break missingId;
      }

      id = R.id.txtServicioCantidad;
      EditText txtServicioCantidad = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioCantidad == null) {
        break missingId;
      }

      id = R.id.txtServicioClave;
      EditText txtServicioClave = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioClave == null) {
        break missingId;
      }

      id = R.id.txtServicioCliente;
      EditText txtServicioCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioCliente == null) {
        break missingId;
      }

      id = R.id.txtServicioColor;
      EditText txtServicioColor = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioColor == null) {
        break missingId;
      }

      id = R.id.txtServicioFechaEntrega;
      EditText txtServicioFechaEntrega = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioFechaEntrega == null) {
        break missingId;
      }

      id = R.id.txtServicioListaFact;
      EditText txtServicioListaFact = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioListaFact == null) {
        break missingId;
      }

      id = R.id.txtServicioMarca;
      EditText txtServicioMarca = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioMarca == null) {
        break missingId;
      }

      id = R.id.txtServicioModelo;
      EditText txtServicioModelo = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioModelo == null) {
        break missingId;
      }

      id = R.id.txtServicioNombreArticulo;
      EditText txtServicioNombreArticulo = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioNombreArticulo == null) {
        break missingId;
      }

      id = R.id.txtServicioNombreCliente;
      EditText txtServicioNombreCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioNombreCliente == null) {
        break missingId;
      }

      id = R.id.txtServicioNombreTecnico;
      EditText txtServicioNombreTecnico = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioNombreTecnico == null) {
        break missingId;
      }

      id = R.id.txtServicioNombreVendedor;
      EditText txtServicioNombreVendedor = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioNombreVendedor == null) {
        break missingId;
      }

      id = R.id.txtServicioObservaciones;
      EditText txtServicioObservaciones = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioObservaciones == null) {
        break missingId;
      }

      id = R.id.txtServicioPrecio;
      EditText txtServicioPrecio = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioPrecio == null) {
        break missingId;
      }

      id = R.id.txtServicioPresupuesto;
      EditText txtServicioPresupuesto = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioPresupuesto == null) {
        break missingId;
      }

      id = R.id.txtServicioProblema;
      EditText txtServicioProblema = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioProblema == null) {
        break missingId;
      }

      id = R.id.txtServicioSucursalFact;
      EditText txtServicioSucursalFact = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioSucursalFact == null) {
        break missingId;
      }

      id = R.id.txtServicioTecnico;
      EditText txtServicioTecnico = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioTecnico == null) {
        break missingId;
      }

      id = R.id.txtServicioTelefono;
      EditText txtServicioTelefono = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioTelefono == null) {
        break missingId;
      }

      id = R.id.txtServicioTestPersonalizado;
      EditText txtServicioTestPersonalizado = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioTestPersonalizado == null) {
        break missingId;
      }

      id = R.id.txtServicioTextoGarantia;
      EditText txtServicioTextoGarantia = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioTextoGarantia == null) {
        break missingId;
      }

      id = R.id.txtServicioUbicacion;
      EditText txtServicioUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioUbicacion == null) {
        break missingId;
      }

      id = R.id.txtServicioVendedor;
      EditText txtServicioVendedor = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioVendedor == null) {
        break missingId;
      }

      // Last required lookup. Reaching the code after this check means every view was found.
      id = R.id.txtServicioVendedorFact;
      EditText txtServicioVendedorFact = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioVendedorFact == null) {
        break missingId;
      }

      // Reached only when no lookup failed, so every argument is non-null. The root is cast again
      // for the rootView parameter, and the same cast was already made for
      // rootServicioTecnicoTelefonia, so both fields hold one object.
      return new ActivityServicioTecnicoTelefoniaBinding((LinearLayout) rootView,
          btnServicioActualizarArticulos, btnServicioActualizarFotos, btnServicioAgregarArticulo,
          btnServicioBuscarArticulo, btnServicioBuscarCliente, btnServicioBuscarMarca,
          btnServicioBuscarModelo, btnServicioBuscarTecnico, btnServicioBuscarVendedor,
          btnServicioCerrar, btnServicioEliminarArticulo, btnServicioFacturar, btnServicioFirma,
          btnServicioGuardar, btnServicioPatron, btnServicioPdf, btnServicioTomarFoto,
          chkServicioBateria, chkServicioCargador, chkServicioEsim, chkServicioMemoria,
          chkServicioSim, contenedorTabsServicioTecnico, footerServicioTecnicoTelefonia,
          headerServicioTecnicoTelefonia, lblServicioFotosInfo, lblServicioTecnicoSubtitulo,
          lblServicioTecnicoTitulo, lblServicioTotalSeleccionado, listaServicioArticulos,
          listaServicioFotos, llServicioTests, panelServicioArticulos, panelServicioFotos,
          panelServicioRecepcion, panelServicioTests, progressServicioTecnico,
          rootServicioTecnicoTelefonia, spServicioCondicionFact, spServicioEstado,
          spServicioGarantia, spServicioSeguridad, tabsServicioTecnico, txtServicioAlmacenFact,
          txtServicioAnio, txtServicioArticulo, txtServicioCantidad, txtServicioClave,
          txtServicioCliente, txtServicioColor, txtServicioFechaEntrega, txtServicioListaFact,
          txtServicioMarca, txtServicioModelo, txtServicioNombreArticulo, txtServicioNombreCliente,
          txtServicioNombreTecnico, txtServicioNombreVendedor, txtServicioObservaciones,
          txtServicioPrecio, txtServicioPresupuesto, txtServicioProblema,
          txtServicioSucursalFact, txtServicioTecnico, txtServicioTelefono,
          txtServicioTestPersonalizado, txtServicioTextoGarantia, txtServicioUbicacion,
          txtServicioVendedor, txtServicioVendedorFact);
    }
    // Reached only through a break, with id holding the first ID whose lookup returned null.
    // getResourceName turns it into a readable name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so the public methods never hand
    // out a partly built binding. The message ends with the resource name, for example Missing
    // required view with ID: package:id/chkServicioEsim.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
