/*
 * Wraps the view tree of the activity_pedidos_g2 layout in one object with a typed, final field
 * for each required child: a close button, sixty-two numbered buttons, a title label and a scroll
 * view. Control always runs the same way: either inflate overload builds the tree from the layout
 * resource and hands its root to bind. bind looks up every child by id, in a fixed order, and
 * passes them all to the private constructor. The result is an instance where every field is set,
 * or a NullPointerException naming the first id that was not found. Nothing changes after
 * construction, so callers can read the fields freely once the binding exists.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * Instances can only come from inflate or bind because the constructor is private, so any binding
 * a caller holds has already passed every lookup in bind. Adding a view to this class means adding
 * a field, a constructor parameter, an assignment and a lookup, all in matching positions.
 */
public final class ActivityPedidosG2Binding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which the ViewBinding interface requires; it is
   * the same object bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up first in bind, before any numbered button, so if it is absent the error names its id
   * even when other views are missing too.
   */
  @NonNull
  public final Button btnMesasCerrar;

  /**
   * The sixty-two numbered button fields, MESA1 through MESA62, are declared in string order of
   * their names rather than numeric order: 1, 10 to 19, 2, 20 to 29 and so on. The constructor
   * parameters, the assignments, the lookups in bind and the final constructor call all follow
   * that same order.
   */
  @NonNull
  public final Button btnPEDIDOSG2MESA1;

  @NonNull
  public final Button btnPEDIDOSG2MESA10;

  @NonNull
  public final Button btnPEDIDOSG2MESA11;

  @NonNull
  public final Button btnPEDIDOSG2MESA12;

  @NonNull
  public final Button btnPEDIDOSG2MESA13;

  @NonNull
  public final Button btnPEDIDOSG2MESA14;

  @NonNull
  public final Button btnPEDIDOSG2MESA15;

  @NonNull
  public final Button btnPEDIDOSG2MESA16;

  @NonNull
  public final Button btnPEDIDOSG2MESA17;

  @NonNull
  public final Button btnPEDIDOSG2MESA18;

  @NonNull
  public final Button btnPEDIDOSG2MESA19;

  /**
   * MESA2 sits after MESA19 because of the string ordering. Anyone looking for a given number
   * should search by name rather than expect it at a position counted from MESA1.
   */
  @NonNull
  public final Button btnPEDIDOSG2MESA2;

  @NonNull
  public final Button btnPEDIDOSG2MESA20;

  @NonNull
  public final Button btnPEDIDOSG2MESA21;

  @NonNull
  public final Button btnPEDIDOSG2MESA22;

  @NonNull
  public final Button btnPEDIDOSG2MESA23;

  @NonNull
  public final Button btnPEDIDOSG2MESA24;

  @NonNull
  public final Button btnPEDIDOSG2MESA25;

  @NonNull
  public final Button btnPEDIDOSG2MESA26;

  @NonNull
  public final Button btnPEDIDOSG2MESA27;

  @NonNull
  public final Button btnPEDIDOSG2MESA28;

  @NonNull
  public final Button btnPEDIDOSG2MESA29;

  /**
   * The same ordering puts MESA3 after MESA29 and before MESA30. The pattern repeats for each
   * leading digit up to 6.
   */
  @NonNull
  public final Button btnPEDIDOSG2MESA3;

  @NonNull
  public final Button btnPEDIDOSG2MESA30;

  @NonNull
  public final Button btnPEDIDOSG2MESA31;

  @NonNull
  public final Button btnPEDIDOSG2MESA32;

  @NonNull
  public final Button btnPEDIDOSG2MESA33;

  @NonNull
  public final Button btnPEDIDOSG2MESA34;

  @NonNull
  public final Button btnPEDIDOSG2MESA35;

  @NonNull
  public final Button btnPEDIDOSG2MESA36;

  @NonNull
  public final Button btnPEDIDOSG2MESA37;

  @NonNull
  public final Button btnPEDIDOSG2MESA38;

  @NonNull
  public final Button btnPEDIDOSG2MESA39;

  @NonNull
  public final Button btnPEDIDOSG2MESA4;

  @NonNull
  public final Button btnPEDIDOSG2MESA40;

  @NonNull
  public final Button btnPEDIDOSG2MESA41;

  @NonNull
  public final Button btnPEDIDOSG2MESA42;

  @NonNull
  public final Button btnPEDIDOSG2MESA43;

  @NonNull
  public final Button btnPEDIDOSG2MESA44;

  @NonNull
  public final Button btnPEDIDOSG2MESA45;

  @NonNull
  public final Button btnPEDIDOSG2MESA46;

  @NonNull
  public final Button btnPEDIDOSG2MESA47;

  @NonNull
  public final Button btnPEDIDOSG2MESA48;

  @NonNull
  public final Button btnPEDIDOSG2MESA49;

  @NonNull
  public final Button btnPEDIDOSG2MESA5;

  @NonNull
  public final Button btnPEDIDOSG2MESA50;

  @NonNull
  public final Button btnPEDIDOSG2MESA51;

  @NonNull
  public final Button btnPEDIDOSG2MESA52;

  @NonNull
  public final Button btnPEDIDOSG2MESA53;

  @NonNull
  public final Button btnPEDIDOSG2MESA54;

  @NonNull
  public final Button btnPEDIDOSG2MESA55;

  @NonNull
  public final Button btnPEDIDOSG2MESA56;

  @NonNull
  public final Button btnPEDIDOSG2MESA57;

  @NonNull
  public final Button btnPEDIDOSG2MESA58;

  @NonNull
  public final Button btnPEDIDOSG2MESA59;

  @NonNull
  public final Button btnPEDIDOSG2MESA6;

  @NonNull
  public final Button btnPEDIDOSG2MESA60;

  @NonNull
  public final Button btnPEDIDOSG2MESA61;

  @NonNull
  public final Button btnPEDIDOSG2MESA62;

  /**
   * MESA7, MESA8 and MESA9 come last among the buttons because "7", "8" and "9" sort after "62" as
   * strings.
   */
  @NonNull
  public final Button btnPEDIDOSG2MESA7;

  @NonNull
  public final Button btnPEDIDOSG2MESA8;

  @NonNull
  public final Button btnPEDIDOSG2MESA9;

  /**
   * Bound to the resource id lbl_Titulo_Opcion_Decimales. The field name is that id with the
   * underscores removed, which is how each field here relates to its id, as in btn_PEDIDOSG2_MESA1
   * and btnPEDIDOSG2MESA1.
   */
  @NonNull
  public final TextView lblTituloOpcionDecimales;

  /**
   * The only ScrollView in the binding and the last view that bind checks. If every button and the
   * label are present but this is missing, the error names scrollView3.
   */
  @NonNull
  public final ScrollView scrollView3;

  /**
   * Takes the root and sixty-five child views, sixty-six parameters in all. Sixty-three of them
   * share the type Button, so if two arguments were swapped in the call from bind the code would
   * still compile but would quietly wire one field to another button. Keep the order identical to
   * the field list and the call at the end of bind.
   */
  private ActivityPedidosG2Binding(@NonNull ConstraintLayout rootView, @NonNull Button btnMesasCerrar,
      @NonNull Button btnPEDIDOSG2MESA1, @NonNull Button btnPEDIDOSG2MESA10,
      @NonNull Button btnPEDIDOSG2MESA11, @NonNull Button btnPEDIDOSG2MESA12,
      @NonNull Button btnPEDIDOSG2MESA13, @NonNull Button btnPEDIDOSG2MESA14,
      @NonNull Button btnPEDIDOSG2MESA15, @NonNull Button btnPEDIDOSG2MESA16,
      @NonNull Button btnPEDIDOSG2MESA17, @NonNull Button btnPEDIDOSG2MESA18,
      @NonNull Button btnPEDIDOSG2MESA19, @NonNull Button btnPEDIDOSG2MESA2,
      @NonNull Button btnPEDIDOSG2MESA20, @NonNull Button btnPEDIDOSG2MESA21,
      @NonNull Button btnPEDIDOSG2MESA22, @NonNull Button btnPEDIDOSG2MESA23,
      @NonNull Button btnPEDIDOSG2MESA24, @NonNull Button btnPEDIDOSG2MESA25,
      @NonNull Button btnPEDIDOSG2MESA26, @NonNull Button btnPEDIDOSG2MESA27,
      @NonNull Button btnPEDIDOSG2MESA28, @NonNull Button btnPEDIDOSG2MESA29,
      @NonNull Button btnPEDIDOSG2MESA3, @NonNull Button btnPEDIDOSG2MESA30,
      @NonNull Button btnPEDIDOSG2MESA31, @NonNull Button btnPEDIDOSG2MESA32,
      @NonNull Button btnPEDIDOSG2MESA33, @NonNull Button btnPEDIDOSG2MESA34,
      @NonNull Button btnPEDIDOSG2MESA35, @NonNull Button btnPEDIDOSG2MESA36,
      @NonNull Button btnPEDIDOSG2MESA37, @NonNull Button btnPEDIDOSG2MESA38,
      @NonNull Button btnPEDIDOSG2MESA39, @NonNull Button btnPEDIDOSG2MESA4,
      @NonNull Button btnPEDIDOSG2MESA40, @NonNull Button btnPEDIDOSG2MESA41,
      @NonNull Button btnPEDIDOSG2MESA42, @NonNull Button btnPEDIDOSG2MESA43,
      @NonNull Button btnPEDIDOSG2MESA44, @NonNull Button btnPEDIDOSG2MESA45,
      @NonNull Button btnPEDIDOSG2MESA46, @NonNull Button btnPEDIDOSG2MESA47,
      @NonNull Button btnPEDIDOSG2MESA48, @NonNull Button btnPEDIDOSG2MESA49,
      @NonNull Button btnPEDIDOSG2MESA5, @NonNull Button btnPEDIDOSG2MESA50,
      @NonNull Button btnPEDIDOSG2MESA51, @NonNull Button btnPEDIDOSG2MESA52,
      @NonNull Button btnPEDIDOSG2MESA53, @NonNull Button btnPEDIDOSG2MESA54,
      @NonNull Button btnPEDIDOSG2MESA55, @NonNull Button btnPEDIDOSG2MESA56,
      @NonNull Button btnPEDIDOSG2MESA57, @NonNull Button btnPEDIDOSG2MESA58,
      @NonNull Button btnPEDIDOSG2MESA59, @NonNull Button btnPEDIDOSG2MESA6,
      @NonNull Button btnPEDIDOSG2MESA60, @NonNull Button btnPEDIDOSG2MESA61,
      @NonNull Button btnPEDIDOSG2MESA62, @NonNull Button btnPEDIDOSG2MESA7,
      @NonNull Button btnPEDIDOSG2MESA8, @NonNull Button btnPEDIDOSG2MESA9,
      @NonNull TextView lblTituloOpcionDecimales, @NonNull ScrollView scrollView3) {
    // Each assignment stores exactly the reference bind found. Nothing is copied or checked again
    // here, because bind has already rejected any null before calling.
    this.rootView = rootView;
    this.btnMesasCerrar = btnMesasCerrar;
    // The assignments follow the same string order as the fields. For example, MESA10 through
    // MESA19 are assigned between MESA1 and MESA2.
    this.btnPEDIDOSG2MESA1 = btnPEDIDOSG2MESA1;
    this.btnPEDIDOSG2MESA10 = btnPEDIDOSG2MESA10;
    this.btnPEDIDOSG2MESA11 = btnPEDIDOSG2MESA11;
    this.btnPEDIDOSG2MESA12 = btnPEDIDOSG2MESA12;
    this.btnPEDIDOSG2MESA13 = btnPEDIDOSG2MESA13;
    this.btnPEDIDOSG2MESA14 = btnPEDIDOSG2MESA14;
    this.btnPEDIDOSG2MESA15 = btnPEDIDOSG2MESA15;
    this.btnPEDIDOSG2MESA16 = btnPEDIDOSG2MESA16;
    this.btnPEDIDOSG2MESA17 = btnPEDIDOSG2MESA17;
    this.btnPEDIDOSG2MESA18 = btnPEDIDOSG2MESA18;
    this.btnPEDIDOSG2MESA19 = btnPEDIDOSG2MESA19;
    this.btnPEDIDOSG2MESA2 = btnPEDIDOSG2MESA2;
    this.btnPEDIDOSG2MESA20 = btnPEDIDOSG2MESA20;
    this.btnPEDIDOSG2MESA21 = btnPEDIDOSG2MESA21;
    this.btnPEDIDOSG2MESA22 = btnPEDIDOSG2MESA22;
    this.btnPEDIDOSG2MESA23 = btnPEDIDOSG2MESA23;
    this.btnPEDIDOSG2MESA24 = btnPEDIDOSG2MESA24;
    this.btnPEDIDOSG2MESA25 = btnPEDIDOSG2MESA25;
    this.btnPEDIDOSG2MESA26 = btnPEDIDOSG2MESA26;
    this.btnPEDIDOSG2MESA27 = btnPEDIDOSG2MESA27;
    this.btnPEDIDOSG2MESA28 = btnPEDIDOSG2MESA28;
    this.btnPEDIDOSG2MESA29 = btnPEDIDOSG2MESA29;
    this.btnPEDIDOSG2MESA3 = btnPEDIDOSG2MESA3;
    this.btnPEDIDOSG2MESA30 = btnPEDIDOSG2MESA30;
    this.btnPEDIDOSG2MESA31 = btnPEDIDOSG2MESA31;
    this.btnPEDIDOSG2MESA32 = btnPEDIDOSG2MESA32;
    this.btnPEDIDOSG2MESA33 = btnPEDIDOSG2MESA33;
    this.btnPEDIDOSG2MESA34 = btnPEDIDOSG2MESA34;
    this.btnPEDIDOSG2MESA35 = btnPEDIDOSG2MESA35;
    this.btnPEDIDOSG2MESA36 = btnPEDIDOSG2MESA36;
    this.btnPEDIDOSG2MESA37 = btnPEDIDOSG2MESA37;
    this.btnPEDIDOSG2MESA38 = btnPEDIDOSG2MESA38;
    this.btnPEDIDOSG2MESA39 = btnPEDIDOSG2MESA39;
    this.btnPEDIDOSG2MESA4 = btnPEDIDOSG2MESA4;
    this.btnPEDIDOSG2MESA40 = btnPEDIDOSG2MESA40;
    this.btnPEDIDOSG2MESA41 = btnPEDIDOSG2MESA41;
    this.btnPEDIDOSG2MESA42 = btnPEDIDOSG2MESA42;
    this.btnPEDIDOSG2MESA43 = btnPEDIDOSG2MESA43;
    this.btnPEDIDOSG2MESA44 = btnPEDIDOSG2MESA44;
    this.btnPEDIDOSG2MESA45 = btnPEDIDOSG2MESA45;
    this.btnPEDIDOSG2MESA46 = btnPEDIDOSG2MESA46;
    this.btnPEDIDOSG2MESA47 = btnPEDIDOSG2MESA47;
    this.btnPEDIDOSG2MESA48 = btnPEDIDOSG2MESA48;
    this.btnPEDIDOSG2MESA49 = btnPEDIDOSG2MESA49;
    this.btnPEDIDOSG2MESA5 = btnPEDIDOSG2MESA5;
    this.btnPEDIDOSG2MESA50 = btnPEDIDOSG2MESA50;
    this.btnPEDIDOSG2MESA51 = btnPEDIDOSG2MESA51;
    this.btnPEDIDOSG2MESA52 = btnPEDIDOSG2MESA52;
    this.btnPEDIDOSG2MESA53 = btnPEDIDOSG2MESA53;
    this.btnPEDIDOSG2MESA54 = btnPEDIDOSG2MESA54;
    this.btnPEDIDOSG2MESA55 = btnPEDIDOSG2MESA55;
    this.btnPEDIDOSG2MESA56 = btnPEDIDOSG2MESA56;
    this.btnPEDIDOSG2MESA57 = btnPEDIDOSG2MESA57;
    this.btnPEDIDOSG2MESA58 = btnPEDIDOSG2MESA58;
    this.btnPEDIDOSG2MESA59 = btnPEDIDOSG2MESA59;
    this.btnPEDIDOSG2MESA6 = btnPEDIDOSG2MESA6;
    this.btnPEDIDOSG2MESA60 = btnPEDIDOSG2MESA60;
    this.btnPEDIDOSG2MESA61 = btnPEDIDOSG2MESA61;
    this.btnPEDIDOSG2MESA62 = btnPEDIDOSG2MESA62;
    this.btnPEDIDOSG2MESA7 = btnPEDIDOSG2MESA7;
    this.btnPEDIDOSG2MESA8 = btnPEDIDOSG2MESA8;
    this.btnPEDIDOSG2MESA9 = btnPEDIDOSG2MESA9;
    // The label and scroll view come after all sixty-two buttons, matching where their parameters
    // sit in the constructor signature.
    this.lblTituloOpcionDecimales = lblTituloOpcionDecimales;
    this.scrollView3 = scrollView3;
  }

  /**
   * Returns the same ConstraintLayout every time. For a binding made by inflate, this is the view
   * to pass to the activity's content view or to add to a container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach, so the inflated root has no parent. Because no
   * parent is given, LayoutInflater does not apply the root element's layout_ attributes here.
   */
  @NonNull
  public static ActivityPedidosG2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPedidosG2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when the caller asked to attach. With
    // attachToRoot true, LayoutInflater returns the parent instead of the inflated view, and bind
    // needs the layout's own root.
    View root = inflater.inflate(R.layout.activity_pedidos_g2, parent, false);
    // Attaching is done by hand after inflation, so the returned binding's root is the new view
    // whichever way the flag is set. attachToParent true requires a non-null parent, because
    // addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and binding share one path: every child lookup and the missing-view error come
    // from bind.
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout at the root of this layout. Any other view type makes
   * the cast in the constructor call throw ClassCastException, even if all the ids are found. Each
   * lookup searches beneath rootView through ViewBindings.findChildViewById, which yields null
   * when no view with that id exists there.
   */
  @NonNull
  public static ActivityPedidosG2Binding bind(@NonNull View rootView) {
    // Stops at the first missing view so that its id can be reported.
    int id;
    // The labeled block lets any failed lookup jump straight to the code after it, skipping the
    // return. id always holds the last id attempted, so after a break it names the view that was
    // missing. If MESA1 exists but btn_PEDIDOSG2_MESA10 does not, id is left as
    // R.id.btn_PEDIDOSG2_MESA10 and no later lookup runs.
    missingId: {
      // Assigning id before each lookup is what makes the error message accurate. A new lookup
      // that skips this step would report the id of the view before it.
      id = R.id.btnMesasCerrar;
      // The lookup returns a generic View subtype. If a view with this id exists but is not a
      // Button, the assignment throws ClassCastException rather than reaching the null check.
      Button btnMesasCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnMesasCerrar == null) {
        break missingId;
      }

      // The numbered lookups run in the same string order as the fields, so MESA10 is checked
      // before MESA2. When several buttons are missing, the error names whichever comes first in
      // that order, not the lowest table number.
      id = R.id.btn_PEDIDOSG2_MESA1;
      Button btnPEDIDOSG2MESA1 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA1 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA10;
      Button btnPEDIDOSG2MESA10 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA10 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA11;
      Button btnPEDIDOSG2MESA11 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA11 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA12;
      Button btnPEDIDOSG2MESA12 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA12 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA13;
      Button btnPEDIDOSG2MESA13 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA13 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA14;
      Button btnPEDIDOSG2MESA14 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA14 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA15;
      Button btnPEDIDOSG2MESA15 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA15 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA16;
      Button btnPEDIDOSG2MESA16 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA16 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA17;
      Button btnPEDIDOSG2MESA17 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA17 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA18;
      Button btnPEDIDOSG2MESA18 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA18 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA19;
      Button btnPEDIDOSG2MESA19 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA19 == null) {
        break missingId;
      }

      // Checked after MESA19 and before MESA20, following the string order. If both MESA2 and
      // MESA20 are missing, MESA2 is reported.
      id = R.id.btn_PEDIDOSG2_MESA2;
      Button btnPEDIDOSG2MESA2 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA2 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA20;
      Button btnPEDIDOSG2MESA20 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA20 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA21;
      Button btnPEDIDOSG2MESA21 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA21 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA22;
      Button btnPEDIDOSG2MESA22 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA22 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA23;
      Button btnPEDIDOSG2MESA23 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA23 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA24;
      Button btnPEDIDOSG2MESA24 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA24 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA25;
      Button btnPEDIDOSG2MESA25 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA25 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA26;
      Button btnPEDIDOSG2MESA26 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA26 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA27;
      Button btnPEDIDOSG2MESA27 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA27 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA28;
      Button btnPEDIDOSG2MESA28 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA28 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA29;
      Button btnPEDIDOSG2MESA29 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA29 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA3;
      Button btnPEDIDOSG2MESA3 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA3 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA30;
      Button btnPEDIDOSG2MESA30 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA30 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA31;
      Button btnPEDIDOSG2MESA31 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA31 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA32;
      Button btnPEDIDOSG2MESA32 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA32 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA33;
      Button btnPEDIDOSG2MESA33 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA33 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA34;
      Button btnPEDIDOSG2MESA34 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA34 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA35;
      Button btnPEDIDOSG2MESA35 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA35 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA36;
      Button btnPEDIDOSG2MESA36 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA36 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA37;
      Button btnPEDIDOSG2MESA37 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA37 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA38;
      Button btnPEDIDOSG2MESA38 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA38 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA39;
      Button btnPEDIDOSG2MESA39 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA39 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA4;
      Button btnPEDIDOSG2MESA4 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA4 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA40;
      Button btnPEDIDOSG2MESA40 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA40 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA41;
      Button btnPEDIDOSG2MESA41 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA41 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA42;
      Button btnPEDIDOSG2MESA42 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA42 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA43;
      Button btnPEDIDOSG2MESA43 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA43 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA44;
      Button btnPEDIDOSG2MESA44 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA44 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA45;
      Button btnPEDIDOSG2MESA45 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA45 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA46;
      Button btnPEDIDOSG2MESA46 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA46 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA47;
      Button btnPEDIDOSG2MESA47 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA47 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA48;
      Button btnPEDIDOSG2MESA48 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA48 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA49;
      Button btnPEDIDOSG2MESA49 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA49 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA5;
      Button btnPEDIDOSG2MESA5 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA5 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA50;
      Button btnPEDIDOSG2MESA50 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA50 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA51;
      Button btnPEDIDOSG2MESA51 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA51 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA52;
      Button btnPEDIDOSG2MESA52 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA52 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA53;
      Button btnPEDIDOSG2MESA53 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA53 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA54;
      Button btnPEDIDOSG2MESA54 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA54 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA55;
      Button btnPEDIDOSG2MESA55 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA55 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA56;
      Button btnPEDIDOSG2MESA56 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA56 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA57;
      Button btnPEDIDOSG2MESA57 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA57 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA58;
      Button btnPEDIDOSG2MESA58 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA58 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA59;
      Button btnPEDIDOSG2MESA59 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA59 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA6;
      Button btnPEDIDOSG2MESA6 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA6 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA60;
      Button btnPEDIDOSG2MESA60 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA60 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA61;
      Button btnPEDIDOSG2MESA61 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA61 == null) {
        break missingId;
      }

      // MESA62 is looked up before MESA7, MESA8 and MESA9. A layout with only MESA62 missing fails
      // here even though those three are still unchecked.
      id = R.id.btn_PEDIDOSG2_MESA62;
      Button btnPEDIDOSG2MESA62 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA62 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA7;
      Button btnPEDIDOSG2MESA7 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA7 == null) {
        break missingId;
      }

      id = R.id.btn_PEDIDOSG2_MESA8;
      Button btnPEDIDOSG2MESA8 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA8 == null) {
        break missingId;
      }

      // The last numbered button checked. Reaching the label lookup means all sixty-two buttons
      // were found.
      id = R.id.btn_PEDIDOSG2_MESA9;
      Button btnPEDIDOSG2MESA9 = ViewBindings.findChildViewById(rootView, id);
      if (btnPEDIDOSG2MESA9 == null) {
        break missingId;
      }

      // A TextView, unlike the buttons before it. A view with this id of another TextView subclass
      // still satisfies the assignment, but an unrelated view type causes ClassCastException.
      id = R.id.lbl_Titulo_Opcion_Decimales;
      TextView lblTituloOpcionDecimales = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloOpcionDecimales == null) {
        break missingId;
      }

      // The final lookup. Only when it succeeds does control reach the constructor call.
      id = R.id.scrollView3;
      ScrollView scrollView3 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView3 == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, so every argument here is a real view.
      // The root cast is the one remaining point of failure, when rootView is not a
      // ConstraintLayout.
      return new ActivityPedidosG2Binding((ConstraintLayout) rootView, btnMesasCerrar,
          btnPEDIDOSG2MESA1, btnPEDIDOSG2MESA10, btnPEDIDOSG2MESA11, btnPEDIDOSG2MESA12,
          btnPEDIDOSG2MESA13, btnPEDIDOSG2MESA14, btnPEDIDOSG2MESA15, btnPEDIDOSG2MESA16,
          btnPEDIDOSG2MESA17, btnPEDIDOSG2MESA18, btnPEDIDOSG2MESA19, btnPEDIDOSG2MESA2,
          btnPEDIDOSG2MESA20, btnPEDIDOSG2MESA21, btnPEDIDOSG2MESA22, btnPEDIDOSG2MESA23,
          btnPEDIDOSG2MESA24, btnPEDIDOSG2MESA25, btnPEDIDOSG2MESA26, btnPEDIDOSG2MESA27,
          btnPEDIDOSG2MESA28, btnPEDIDOSG2MESA29, btnPEDIDOSG2MESA3, btnPEDIDOSG2MESA30,
          btnPEDIDOSG2MESA31, btnPEDIDOSG2MESA32, btnPEDIDOSG2MESA33, btnPEDIDOSG2MESA34,
          btnPEDIDOSG2MESA35, btnPEDIDOSG2MESA36, btnPEDIDOSG2MESA37, btnPEDIDOSG2MESA38,
          btnPEDIDOSG2MESA39, btnPEDIDOSG2MESA4, btnPEDIDOSG2MESA40, btnPEDIDOSG2MESA41,
          btnPEDIDOSG2MESA42, btnPEDIDOSG2MESA43, btnPEDIDOSG2MESA44, btnPEDIDOSG2MESA45,
          btnPEDIDOSG2MESA46, btnPEDIDOSG2MESA47, btnPEDIDOSG2MESA48, btnPEDIDOSG2MESA49,
          btnPEDIDOSG2MESA5, btnPEDIDOSG2MESA50, btnPEDIDOSG2MESA51, btnPEDIDOSG2MESA52,
          btnPEDIDOSG2MESA53, btnPEDIDOSG2MESA54, btnPEDIDOSG2MESA55, btnPEDIDOSG2MESA56,
          btnPEDIDOSG2MESA57, btnPEDIDOSG2MESA58, btnPEDIDOSG2MESA59, btnPEDIDOSG2MESA6,
          btnPEDIDOSG2MESA60, btnPEDIDOSG2MESA61, btnPEDIDOSG2MESA62, btnPEDIDOSG2MESA7,
          btnPEDIDOSG2MESA8, btnPEDIDOSG2MESA9, lblTituloOpcionDecimales, scrollView3);
    }
    // Runs only after a break out of missingId, with id set to the view that was not found.
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // missing view instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException with the resource name attached.
    // Callers see a failure at bind time instead of a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
