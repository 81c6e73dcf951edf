/*
 * Builds a screen of six image buttons, each of which opens a separate settings or tools activity.
 * onCreateView inflates the layout through view binding, looks up each button by id and attaches a
 * click listener that calls one private launcher method. Every launcher follows the same pattern:
 * it builds an explicit Intent for its target activity and starts it. If starting fails, it prints
 * the stack trace and shows a short toast naming the screen. The binding is kept only while the
 * view exists and is released in onDestroyView.
 */
package com.ixteria.samm7.ui.slideshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixteria.samm7.LogoEnImpresiones;
import com.ixteria.samm7.MapaGPS;
import com.ixteria.samm7.OpcionesEtiquetas;
import com.ixteria.samm7.OpcionesGenerales;
import com.ixteria.samm7.OpcionesImpresion;
import com.ixteria.samm7.R;
import com.ixteria.samm7.TimbradoFacturacion;
import com.ixteria.samm7.databinding.FragmentSlideshowBinding;

public class SlideshowFragment extends Fragment {

    /**
     * Valid only between onCreateView and onDestroyView; it is null at any other time, so code
     * outside that window must not read it.
     */
    private FragmentSlideshowBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        SlideshowViewModel slideshowViewModel =
                new ViewModelProvider(this).get(SlideshowViewModel.class);

        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself; attaching here as well would add it twice.
        binding = FragmentSlideshowBinding.inflate(inflater, container, false);
        View root = binding.getRoot();



        // Each button is found by id on the inflated root, so every id below must exist in the
        // inflated layout for the listener setup to succeed.
        ImageButton botonAccion = root.findViewById(R.id.btn_Perfil_Opciones_Impresoras);

        botonAccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ejecutarAccion();
            }
        });



        ImageButton Decimales = root.findViewById(R.id.btn_Perfil_Opciones_Decimales);
        Decimales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ejecutarAccionDecimales();
            }
        });

        ImageButton Logotipo = root.findViewById(R.id.btn_Perfil_Opciones_Logotipo);

        Logotipo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ejecutarAccionLogotipo();
            }
        });


        ImageButton Timbrado = root.findViewById(R.id.btn_Perfil_Opciones_Timbrado);

        Timbrado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ejecutarAccionTimbrado();
            }
        });


        ImageButton Mapa = root.findViewById(R.id.btn_Perfil_Opciones_Ubicaciones);

        Mapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ejecutarAccionUbicacion();
            }
        });

        ImageButton Etiquetas = root.findViewById(R.id.btn_Perfil_Opciones_Etiquetas);

        Etiquetas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ejecutarAccionEtiquetas();
            }
        });


        return root;
    }



    /**
     * Opens the printer options screen; any exception from building or starting the intent, such
     * as the activity not being registered, is caught so the fragment stays open and the user sees
     * a toast instead.
     */
    private void ejecutarAccion() {
        try {
            Intent intent = new Intent(requireContext(), OpcionesImpresion.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(requireContext(), "Error al abrir OpcionesImpresion", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same launch-and-toast pattern as ejecutarAccion, targeting the invoicing stamp screen.
     */
    private void ejecutarAccionTimbrado() {
        try {
            Intent intent = new Intent(requireContext(), TimbradoFacturacion.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(requireContext(), "Error al abrir Timbrado de Facturacion", Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Bound to the decimals button but opens the general options screen, using the same error
     * handling as the other launchers.
     */
    private void ejecutarAccionDecimales() {
        try {
            Intent intent = new Intent(requireContext(), OpcionesGenerales.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(requireContext(), "Error al abrir OpcionesGenerales", Toast.LENGTH_SHORT).show();
        }
    }


    private void ejecutarAccionLogotipo() {
        try {
            Intent intent = new Intent(requireContext(), LogoEnImpresiones.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(requireContext(), "Error al abrir LogoEnImpresiones", Toast.LENGTH_SHORT).show();
        }
    }

    private void ejecutarAccionUbicacion() {
        try {
            Intent intent = new Intent(requireContext(), MapaGPS.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(requireContext(), "Error al abrir MapaGPS", Toast.LENGTH_SHORT).show();
        }
    }


    private void ejecutarAccionEtiquetas() {
        try {
            Intent intent = new Intent(requireContext(), OpcionesEtiquetas.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(requireContext(), "Error al abrir Opciones de etiquetas", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding here releases the view hierarchy, because the fragment instance can
        // outlive its view, for example while it sits on the back stack.
        binding = null;
    }
}
