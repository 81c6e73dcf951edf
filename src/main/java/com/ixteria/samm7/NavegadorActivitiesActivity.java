/*
 * Lists the activities this app declares in its own manifest, leaving out this screen, and lets
 * the user search them and launch one. cargarActivities reads them once from PackageManager into
 * listaCompleta, sorted by short class name, and copies them into listaFiltrada. filtrar rebuilds
 * listaFiltrada on each keystroke. The adapter and both click listeners index into that same list
 * by position, so every change to it is followed by actualizarCantidad and notifyDataSetChanged. A
 * tap opens a confirmation dialog, a long press opens a details dialog, and both launch through
 * abrirActivity.
 */
package com.ixteria.samm7;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NavegadorActivitiesActivity extends AppCompatActivity {

    private EditText edtBuscar;
    private ListView lstActivities;
    private TextView txtCantidad;

    /**
     * Every declared activity except this one, sorted by short name; filled only by
     * cargarActivities.
     */
    private final List<ActivityInfo> listaCompleta = new ArrayList<>();
    /**
     * The subset currently shown; row positions in the ListView are indexes into this list.
     */
    private final List<ActivityInfo> listaFiltrada = new ArrayList<>();

    private ActivitiesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_navegador_activities);

        edtBuscar = findViewById(R.id.edtBuscar);
        lstActivities = findViewById(R.id.lstActivities);
        txtCantidad = findViewById(R.id.txtCantidad);

        // The adapter must exist before cargarActivities runs, because that method calls
        // notifyDataSetChanged on it; otherwise the call fails inside its catch and an error toast
        // replaces the list.
        adapter = new ActivitiesAdapter();
        lstActivities.setAdapter(adapter);

        cargarActivities();

        // Only onTextChanged does work, so the filter reruns on every edit to the search text.
        edtBuscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filtrar(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lstActivities.setOnItemClickListener((parent, view, position, id) -> {
            // The position comes from the ListView, which the adapter fills from listaFiltrada, so
            // the same list is used to look it up.
            ActivityInfo info = listaFiltrada.get(position);
            confirmarAbrir(info);
        });

        lstActivities.setOnItemLongClickListener((parent, view, position, id) -> {
            ActivityInfo info = listaFiltrada.get(position);
            mostrarInformacion(info);
            // Returning true consumes the long press, so the ordinary click handler does not also
            // fire.
            return true;
        });
    }

    private void cargarActivities() {
        listaCompleta.clear();
        listaFiltrada.clear();

        try {
            PackageManager pm = getPackageManager();

            PackageInfo packageInfo;

            // Android 13 (TIRAMISU) and later take the PackageInfoFlags overload; older versions
            // use the int-flag overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = pm.getPackageInfo(
                        getPackageName(),
                        PackageManager.PackageInfoFlags.of(
                                PackageManager.GET_ACTIVITIES
                        )
                );
            } else {
                packageInfo = pm.getPackageInfo(
                        getPackageName(),
                        PackageManager.GET_ACTIVITIES
                );
            }

            // activities is null when the package declares none; the list then stays empty and the
            // count reads "0 Activities encontrados".
            if (packageInfo.activities != null) {
                for (ActivityInfo info : packageInfo.activities) {
                    // Compares fully qualified names so that the browser does not list itself.
                    if (!info.name.equals(getClass().getName())) {
                        listaCompleta.add(info);
                    }
                }
            }

            // Sorting ignores case, so "aboutActivity" comes before "MainActivity".
            Collections.sort(listaCompleta, new Comparator<ActivityInfo>() {
                @Override
                public int compare(ActivityInfo a1, ActivityInfo a2) {
                    return obtenerNombreCorto(a1).compareToIgnoreCase(
                            obtenerNombreCorto(a2)
                    );
                }
            });

            // With no filter applied, the shown list starts as a full copy of the sorted list.
            listaFiltrada.addAll(listaCompleta);

            actualizarCantidad();
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            // Both lists were cleared at the start, so a failure leaves listaFiltrada empty; on
            // this path the count and the adapter are not refreshed.
            Toast.makeText(
                    this,
                    "Error al obtener Activities:\n" + e.getMessage(),
                    Toast.LENGTH_LONG
            ).show();

            e.printStackTrace();
        }
    }

    private void filtrar(String texto) {
        listaFiltrada.clear();

        // Trimming and lowercasing make the match case-insensitive and ignore outer spaces; null,
        // empty or blank input restores the full list. For example, "  Main " becomes "main".
        String buscar = texto == null ? "" : texto.trim().toLowerCase();

        if (buscar.isEmpty()) {
            listaFiltrada.addAll(listaCompleta);
        } else {
            for (ActivityInfo info : listaCompleta) {
                String nombreCorto = obtenerNombreCorto(info).toLowerCase();
                String nombreCompleto = info.name.toLowerCase();

                // Testing the fully qualified name as well lets a package fragment match. For
                // example, "samm7" matches every activity whose class name contains it.
                if (nombreCorto.contains(buscar) || nombreCompleto.contains(buscar)) {
                    listaFiltrada.add(info);
                }
            }
        }

        actualizarCantidad();
        adapter.notifyDataSetChanged();
    }

    private void actualizarCantidad() {
        int cantidad = listaFiltrada.size();

        // Picks the singular wording for exactly one result and the plural for every other count,
        // including zero.
        if (cantidad == 1) {
            txtCantidad.setText("1 Activity encontrado");
        } else {
            txtCantidad.setText(cantidad + " Activities encontrados");
        }
    }

    private String obtenerNombreCorto(ActivityInfo info) {
        // A missing info or name yields "", which sorts first and matches only an empty search.
        if (info == null || info.name == null) {
            return "";
        }

        String nombre = info.name;
        // Keeps the text after the last dot: "com.ixteria.samm7.MainActivity" gives
        // "MainActivity". A name with no dot, or one ending in a dot such as "Foo.", is returned
        // unchanged.
        int posicion = nombre.lastIndexOf(".");

        if (posicion >= 0 && posicion < nombre.length() - 1) {
            return nombre.substring(posicion + 1);
        }

        return nombre;
    }

    private void confirmarAbrir(ActivityInfo info) {
        String nombre = obtenerNombreCorto(info);

        // Shows both the short and the full name; only ABRIR launches, and CANCELAR just dismisses
        // the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Abrir Activity")
                .setMessage(
                        "¿Desea abrir este Activity?\n\n"
                                + nombre
                                + "\n\n"
                                + info.name
                )
                .setPositiveButton("ABRIR", (dialog, which) -> abrirActivity(info))
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void abrirActivity(ActivityInfo info) {
        try {
            // Loads the class by its manifest name to build an explicit Intent; a name that cannot
            // be loaded raises ClassNotFoundException.
            Class<?> clase = Class.forName(info.name);

            Intent intent = new Intent(this, clase);

            // startActivity throws ActivityNotFoundException when nothing resolves the Intent; any
            // other exception thrown here, such as a SecurityException, goes to the generic
            // branch.
            startActivity(intent);

        } catch (ClassNotFoundException e) {
            mostrarError(
                    "No se encontró la clase:\n\n"
                            + info.name
            );

        } catch (ActivityNotFoundException e) {
            mostrarError(
                    "Android no pudo abrir este Activity.\n\n"
                            + info.name
            );

        } catch (Exception e) {
            // Falls back to the exception's simple class name when it has no message, so the
            // dialog never shows "null".
            mostrarError(
                    "No se pudo abrir el Activity.\n\n"
                            + info.name
                            + "\n\nEs posible que necesite parámetros o un proceso previo.\n\nError:\n"
                            + (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName())
            );

            e.printStackTrace();
        }
    }

    private void mostrarInformacion(ActivityInfo info) {
        StringBuilder sb = new StringBuilder();

        sb.append("Nombre:\n");
        sb.append(obtenerNombreCorto(info));

        sb.append("\n\nClase completa:\n");
        sb.append(info.name);

        sb.append("\n\nPackage:\n");
        sb.append(info.packageName);

        sb.append("\n\nEnabled:\n");
        sb.append(info.enabled ? "SI" : "NO");

        sb.append("\n\nExported:\n");
        sb.append(info.exported ? "SI" : "NO");

        // The permission line is added only when the activity declares a non-blank permission.
        if (info.permission != null && !info.permission.trim().isEmpty()) {
            sb.append("\n\nPermiso requerido:\n");
            sb.append(info.permission);
        }

        // ABRIR here launches straight away, without the confirmation dialog that a tap shows.
        new AlertDialog.Builder(this)
                .setTitle("Información del Activity")
                .setMessage(sb.toString())
                .setPositiveButton("ABRIR", (dialog, which) -> abrirActivity(info))
                .setNegativeButton("CERRAR", null)
                .show();
    }

    private void mostrarError(String mensaje) {
        new AlertDialog.Builder(this)
                .setTitle("No se pudo abrir")
                .setMessage(mensaje)
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating. For example, 3
     * dp at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    private int dp(int valor) {
        float density = getResources().getDisplayMetrics().density;
        return (int) ((valor * density) + 0.5f);
    }

    /**
     * Reads listaFiltrada directly, without a copy; item ids are plain positions, so an id refers
     * to a different activity after the filter changes.
     */
    private class ActivitiesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listaFiltrada.size();
        }

        @Override
        public Object getItem(int position) {
            return listaFiltrada.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Each row is built in code only when no recycled view is offered; its ViewHolder is
            // stored as the tag so later binds skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();

                LinearLayout contenedor = new LinearLayout(NavegadorActivitiesActivity.this);
                contenedor.setOrientation(LinearLayout.VERTICAL);
                contenedor.setPadding(dp(16), dp(12), dp(16), dp(12));

                LinearLayout.LayoutParams paramsContenedor = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                paramsContenedor.setMargins(dp(10), dp(4), dp(10), dp(4));
                contenedor.setLayoutParams(paramsContenedor);

                GradientDrawable fondo = new GradientDrawable();
                fondo.setColor(Color.WHITE);
                fondo.setCornerRadius(dp(10));
                fondo.setStroke(dp(1), Color.rgb(220, 224, 230));

                contenedor.setBackground(fondo);

                holder.txtNombre = new TextView(NavegadorActivitiesActivity.this);
                holder.txtNombre.setTextSize(17);
                holder.txtNombre.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                holder.txtNombre.setTextColor(Color.rgb(30, 41, 59));

                holder.txtClase = new TextView(NavegadorActivitiesActivity.this);
                holder.txtClase.setTextSize(12);
                holder.txtClase.setTextColor(Color.rgb(100, 116, 139));
                holder.txtClase.setPadding(0, dp(4), 0, 0);

                holder.txtEstado = new TextView(NavegadorActivitiesActivity.this);
                holder.txtEstado.setTextSize(11);
                holder.txtEstado.setPadding(0, dp(7), 0, 0);
                holder.txtEstado.setGravity(Gravity.START);

                contenedor.addView(holder.txtNombre);
                contenedor.addView(holder.txtClase);
                contenedor.addView(holder.txtEstado);

                convertView = contenedor;
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every text and color is set on each bind, because a recycled row still carries the
            // previous row's values.
            ActivityInfo info = listaFiltrada.get(position);

            holder.txtNombre.setText(obtenerNombreCorto(info));
            holder.txtClase.setText(info.name);

            // Disabled takes priority over exported, so a disabled exported activity shows
            // "DESHABILITADO"; only enabled, non-exported activities show "ACTIVITY INTERNO".
            if (!info.enabled) {
                holder.txtEstado.setText("DESHABILITADO");
                holder.txtEstado.setTextColor(Color.RED);
            } else if (info.exported) {
                holder.txtEstado.setText("EXPORTADO");
                holder.txtEstado.setTextColor(Color.rgb(0, 120, 80));
            } else {
                holder.txtEstado.setText("ACTIVITY INTERNO");
                holder.txtEstado.setTextColor(Color.rgb(37, 99, 235));
            }

            return convertView;
        }
    }

    /**
     * Holds the three text views of one row so they are reached without walking the row's
     * children.
     */
    private static class ViewHolder {
        TextView txtNombre;
        TextView txtClase;
        TextView txtEstado;
    }
}
