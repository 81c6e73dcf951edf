/*
 * Shows articles with their prices in a list. The list reloads as the user types in the filter box
 * and after a price list is chosen in GridListas. G_TEXTO_A_BUSCAR receives the filter text and
 * G_LISTA the chosen list code, both as public statics. cargar builds the rows from lista_precios
 * and rebinds the adapter. Tapping a row opens an options dialog whose entry shows the article's
 * image, read as a blob from the local articulos2 table, with its name underneath.
 */
package com.ixteria.samm7;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.db.DbHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridPrecios extends AppCompatActivity {
    SimpleAdapter adPINV;
    /**
     * Updated in onTextChanged, which TextWatcher calls before afterTextChanged, so it already
     * holds the new text when the reload in afterTextChanged runs.
     */
    public static String G_TEXTO_A_BUSCAR = "";
    /**
     * Written by GridListas when a list is picked; inside cargar this name refers to the method's
     * parameter, which shadows the field.
     */
    public static String G_LISTA = "";



    /**
     * Registered as a field so it exists before the activity starts, as androidx requires. On
     * RESULT_OK from GridListas the grid reloads with the current filter text as the argument; a
     * cancelled pick, such as Cerrar in GridListas, changes nothing.
     */
    ActivityResultLauncher<Intent> ListaActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        EditText txtFiltroArticulos_New_T700_TABLET = (EditText) findViewById(R.id.txtFiltroArticulos_New_T700_TABLET);
                        Intent data = result.getData();
                        cargar(txtFiltroArticulos_New_T700_TABLET.getText().toString());
                    }
                }
            });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_precios);

        // Keeps the display awake while this window is shown; the flag belongs to the window, so
        // it ends when the activity finishes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);



        // Filled once before the listeners are attached, so this first load is not caused by the
        // text watcher.
        cargar("1");

        TextInputLayout BuscarArticulos = (TextInputLayout) findViewById(R.id.txt_ArticuloT700_TABLET_New_Buscador);
        // The end icon of the search field opens the price list picker instead of acting on the
        // text.
        BuscarArticulos.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscar_listas();
            }
        });


        EditText editText = (EditText) findViewById(R.id.txtFiltroArticulos_New_T700_TABLET);
        editText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String s = charSequence.toString();
                G_TEXTO_A_BUSCAR = s;

            }

            public void afterTextChanged(Editable editable) {




                // Every change to the text, including a programmatic setText, reloads the whole
                // grid and builds a new adapter.
                cargar(G_LISTA);



            }
        });
    }


    public void buscar_listas() {
        Intent intent = new Intent(GridPrecios.this, GridListas.class);
        ListaActivityResultLauncher.launch(intent);



    }

    public void Cerrar(View view) {
        finish();
    }

    /**
     * Each call rebuilds the adapter and the click listener. Any exception, such as a missing
     * view, is swallowed, so a failed load shows no message.
     */
    public void cargar(String G_LISTA){
        try {
            ListView lstView = (ListView) findViewById(R.id.lista_grid_precios);

            lista_precios MyData;
            MyData = new lista_precios(this);

            List<Map<String, String>> MydataList = MyData.getlist();
            // Keys and ids pair by position: articulo goes to the code label, nombre_articulo to
            // the name and precio to the price.
            String[] Fromw = {"articulo", "nombre_articulo", "precio"};
            int[] Tow = {R.id.lbl_lista_precios_codigo, R.id.lbl_lista_precios_nombre, R.id.lbl_lista_precios_precio};

            adPINV = new SimpleAdapter(this, MydataList, R.layout.layout_grid_precios, Fromw, Tow);
            lstView.setAdapter(adPINV);

            lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, final int pos, long l) {
                    // The options dialog lists a single entry, so which is 0 whenever an item is
                    // chosen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(GridPrecios.this);
                    builder.setTitle("Opciones")
                            .setItems(new CharSequence[]
                                            {"VER IMAGEN"}
                                    , new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        // The row map is fetched when an option is picked, using
                                        // the position captured from the tap.
                                        final HashMap<String, String> map1 = (HashMap<String, String>) lstView.getItemAtPosition(pos);


                                            if (which == 0) {
                                                //VER IMAGEN

                                                try {
                                                AlertDialog.Builder alert = new AlertDialog.Builder(GridPrecios.this);
                                                alert.setTitle("SAMM ERP");
                                                alert.setIcon(R.drawable.cajacodigo96);

                                                final android.widget.ImageView IMAGEN = new android.widget.ImageView(GridPrecios.this);
                                                final TextView TITULO_CANTIDAD = new TextView(GridPrecios.this);


                                                    // CENTER_INSIDE scales an oversized bitmap down to
                                                    // fit while keeping its aspect ratio, and never
                                                    // enlarges a small one.
                                                    IMAGEN.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                                                try {
                                                    DbHelper DbHelper = new DbHelper(GridPrecios.this.getApplicationContext());
                                                    SQLiteDatabase db = new DbHelper(GridPrecios.this).getWritableDatabase();
                                                    // The article code from the tapped row is bound as a
                                                    // parameter; String.valueOf turns a missing code
                                                    // into the text "null" instead of a null argument.
                                                    Cursor CursorConfigurar = db.rawQuery("Select imagen from articulos2 WHERE codigo = ? ", new String[]{String.valueOf(map1.get("articulo"))});
                                                    if (CursorConfigurar.moveToFirst()) {
                                                        // When several rows share the code, each non-null
                                                        // blob is decoded in turn and the last one stays in
                                                        // the ImageView; a row with a null image keeps the
                                                        // earlier picture.
                                                        do {
                                                            // obtenemos el valor como un array de bytes directamente desde la DB
                                                            byte[] bytesImageDB = (byte[]) CursorConfigurar.getBlob(0);

                                                            if (bytesImageDB!=null){
                                                                // convertir el array de bytes a bitmap
                                                                Bitmap image = BitmapFactory.decodeByteArray(bytesImageDB, 0, bytesImageDB.length);
                                                                // A blob that BitmapFactory cannot decode yields
                                                                // null, and passing null here clears any image set
                                                                // by an earlier row.
                                                                IMAGEN.setImageBitmap(image);
                                                            }

                                                        } while (CursorConfigurar.moveToNext());
                                                    }
                                                    CursorConfigurar.close();


                                                    DisplayMetrics displayMetrics = new DisplayMetrics();
                                                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                                    int screenWidth = displayMetrics.widthPixels;
                                                    // The image box spans the screen width less 100 px
                                                    // and a fixed 600 px height; on a 1080 px wide
                                                    // screen that gives 980 x 600.
                                                    int ancho = screenWidth-100;
                                                    int alto = 600;

                                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ancho, alto);

                                                    IMAGEN.setLayoutParams(params);





                                                } catch (Exception ex) {
                                                    // A failure in the query or the sizing only prints
                                                    // the stack trace, so the dialog still opens with
                                                    // the name and whatever image was already set.
                                                    ex.printStackTrace();
                                                }



                                                // The name comes from the same row map as the code
                                                // used in the query, so image and caption refer to
                                                // one article.
                                                TITULO_CANTIDAD.setText(map1.get("nombre_articulo"));
                                                // The article name is centered under the image.
                                                TITULO_CANTIDAD.setGravity(Gravity.CENTER);
                                                LinearLayout linearLayout = new LinearLayout(GridPrecios.this);
                                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                                linearLayout.addView(IMAGEN);
                                                linearLayout.addView(TITULO_CANTIDAD);
                                                // The image sits above the name in a vertical layout
                                                // that forms the dialog body.
                                                alert.setView(linearLayout);

                                                // The button needs no action, because AlertDialog
                                                // buttons dismiss the dialog on their own.
                                                alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialogInterface, int i) {


                                                    }
                                                });

                                                alert.create();
                                                alert.show();


                                                } catch (Exception e) {

                                                }






                                                } else if (which == 1) {
                                                //ELIMINAR
                                                AlertDialog.Builder builder = new AlertDialog.Builder(GridPrecios.this);
                                                builder.setMessage("ESTA SEGURO QUE DESEA ELIMINAR EL INVENTARIO SELECCIONADO?")
                                                        .setPositiveButton("S\u00cd", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                try {
                                                                    DbHelper DbHelper = new DbHelper(GridPrecios.this.getApplicationContext());
                                                                    DbHelper.EliminarInventario(Integer.parseInt(map1.get("inventario")));
                                                                    Toast.makeText(GridPrecios.this.getApplicationContext(),"SE HA ELIMINADO EL INVENTARIO N\u00ba " + Integer.parseInt(map1.get("inventario")), Toast.LENGTH_LONG).show();

                                                                    cargar(G_LISTA);

                                                                } catch (Exception er) {
                                                                    Toast.makeText(GridPrecios.this.getApplicationContext(),""+er.getMessage(), Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        })
                                                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                AlertDialog dialog2 = builder.create();
                                                dialog2.show();

                                            }




                                        }
                                    });
                    builder.create();
                    // A new options dialog is shown on each tap, and nothing is read from the
                    // database until its entry is picked.
                    builder.show();
                }
            });

        } catch (Exception e) {

        }
    }



}
