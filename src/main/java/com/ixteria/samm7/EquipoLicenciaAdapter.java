/*
 * Feeds a list of EquipoLicencia entries to a list view, one row each, with one highlighted row.
 * Each row shows the device name, device code and client code, with texts and colours picked from
 * the active and support flags. setSeleccionado moves the highlight and redraws all rows.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class EquipoLicenciaAdapter extends BaseAdapter {

    private final Context context;
    private final List<EquipoLicencia> lista;
    /**
     * -1 means no row is highlighted, since no position equals it.
     */
    private int seleccionado = -1;

    public EquipoLicenciaAdapter(Context context, List<EquipoLicencia> lista) {
        this.context = context;
        this.lista = lista;
    }

    public void setSeleccionado(int posicion) {
        this.seleccionado = posicion;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a row only when none can be recycled; a recycled row still carries the previous
        // item's texts and colours.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_equipo_registrado, parent, false);
        }

        EquipoLicencia e = lista.get(position);

        TextView txtNombreEquipo = convertView.findViewById(R.id.txtNombreEquipo);
        TextView txtCodigoEquipo = convertView.findViewById(R.id.txtCodigoEquipo);
        TextView txtCliente = convertView.findViewById(R.id.txtCliente);
        TextView txtEstado = convertView.findViewById(R.id.txtEstado);

        // Null, empty or blank names such as "   " show as (SIN NOMBRE).
        String nombre = (e.nombreEquipo == null || e.nombreEquipo.trim().isEmpty())
                ? "(SIN NOMBRE)"
                : e.nombreEquipo;

        txtNombreEquipo.setText(nombre);
        txtCodigoEquipo.setText("EQUIPO: " + e.codigoEquipo);

        // Each branch sets both text and colour, so nothing from a recycled row's previous item is
        // left over.
        if (e.esSoporteTecnico) {
            txtCliente.setText("CLIENTE: " + e.codigoCliente + "  •  SOPORTE TÉCNICO");
            txtCliente.setTextColor(Color.parseColor("#38BDF8"));
        } else {
            txtCliente.setText("CLIENTE: " + e.codigoCliente);
            txtCliente.setTextColor(Color.parseColor("#CBD5E1"));
        }

        // Active support rows share the client line's blue; any inactive row is orange whatever
        // its support flag.
        if (e.activo) {
            if (e.esSoporteTecnico) {
                txtEstado.setText("ACTIVO • SOPORTE");
                txtEstado.setTextColor(Color.parseColor("#38BDF8"));
            } else {
                txtEstado.setText("ACTIVO");
                txtEstado.setTextColor(Color.parseColor("#22C55E"));
            }
        } else {
            txtEstado.setText(e.esSoporteTecnico ? "INACTIVO • SOPORTE" : "INACTIVO");
            txtEstado.setTextColor(Color.parseColor("#F97316"));
        }

        // The highlight follows the stored index, not the entry, so it stays on the same position
        // if items are added or removed.
        if (position == seleccionado) {
            convertView.setBackgroundColor(Color.parseColor("#1E3A8A"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#111827"));
        }

        return convertView;
    }
}
