/*
 * Shows a paged feed of posts from a remote service, and lets the user open, like and comment on
 * posts and search collaborators by name. onCreate picks the feed endpoint by whether an
 * idColaborador extra came in. obtenerPublicaciones then posts the current cursor, and
 * capturaPublicaciones appends each answer to the shared publicaciones list and stores the next
 * cursor. A drag that reaches the last row asks for the next page. The inner adapter reads that
 * same list for binding, filtering, clicks and likes, so each change to the list is followed by a
 * notify call on the adapter.
 */
package com.velnelor.sahfer.androidgesrh.activity.redsocial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.velnelor.sahfer.androidgesrh.R;
import com.velnelor.sahfer.androidgesrh.activity.redsocial.adapters.ColaboradorEncontradoAdapter;
import com.velnelor.sahfer.androidgesrh.dataaccess.local.UserDataSource;
import com.velnelor.sahfer.androidgesrh.dataaccess.remote.SingletonConnection;
import com.velnelor.sahfer.androidgesrh.domain.Publicacion;
import com.velnelor.sahfer.androidgesrh.domain.ResponseMovil;
import com.velnelor.sahfer.androidgesrh.domain.UserCollaborator;
import com.velnelor.sahfer.androidgesrh.statics.Url;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedSocialActivity extends AppCompatActivity {

    private Toolbar toolbarRedSocial;
    private RecyclerView recyclerViewPublicaciones;
    /**
     * Inner adapter over publicaciones; the view holders also reach it through the enclosing
     * instance to call notifyItemChanged after a like.
     */
    private PublicacionRSAdapter publicacionRSAdapter;

    /**
     * Collaborator id from the launching intent; null means the general feed. It is sent as
     * idSqlColaboradorSelec on every page request.
     */
    private String idColaborador;
    /**
     * Feed endpoint chosen once in onCreate and reused for every later page request.
     */
    private String url;

    /**
     * Single list shared by the page loader, the adapter, its filter and the click handlers; pages
     * are appended here and publishResults replaces its contents.
     */
    private List<Publicacion> publicaciones;
    private RecyclerView recyclerViewColaboradores;
    private ProgressBar progressBar;
    private SearchView searchView;
    /**
     * Decides whether onCreateOptionsMenu inflates the menu; false while showing one
     * collaborator's posts.
     */
    private boolean actionBarOn;

    //variables para la paginacion
    private LinearLayoutManager linearLayoutManager;
    /**
     * Filled from the layout manager on each scroll callback: visible child count, total item
     * count and first visible position.
     */
    private int currentItems, totalItems, scrollOutItems;
    /**
     * Set when a touch drag starts and cleared when a page request is fired; until a drag sets it,
     * reaching the end through layout changes alone loads nothing.
     */
    private boolean isScrollin;
    /**
     * True from sending a feed request until its answer or error arrives. A drag at the end asks
     * for no page meanwhile, as the same cursor would add that page twice.
     */
    private boolean cargando;
    /**
     * Paging token from the last answer; empty for the first page, then replaced by the server's
     * cursor value each time a page arrives.
     */
    private String cursor;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_social);

        // Runs right after setContentView so the views exist, and before any request, because the
        // request callbacks use progressBar.
        initComponents();

        idColaborador = getIntent().getStringExtra("idColaborador");
        publicaciones = new ArrayList<>();
        isScrollin = false;
        cursor = "";

        // The adapter is attached before the first request so the answer has a list and an adapter
        // to notify.
        buildRV();
        // A collaborator id switches to that collaborator's posts and hides the options menu;
        // without it the general feed is loaded with the menu.
        if (idColaborador != null) {
            url = Url.OBTENER_PUBLICACIONES_COLAB;
            obtenerPublicaciones();
            actionBarOn = false;

        } else {
            url = Url.OBTENER_PUBLICACIONES;
            obtenerPublicaciones();
            actionBarOn = true;
        }
    }

    public void initComponents() {
        toolbarRedSocial = findViewById(R.id.toolbarRedSocial);
        recyclerViewColaboradores = findViewById(R.id.recyclerview_result_collab);
        progressBar = findViewById(R.id.progresssocial);

        searchView = findViewById(R.id.searchview_redsocial);
        // Making the toolbar the action bar is what lets onCreateOptionsMenu place its items
        // there.
        setSupportActionBar(toolbarRedSocial);

        // The navigation icon closes the activity.
        toolbarRedSocial.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        this.searchView.setSubmitButtonEnabled(true);
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Text with content runs a collaborator search; an empty query requests the feed
                // with the current cursor, which appends the next page rather than starting over.
                if (query.isEmpty()) {
                    obtenerPublicaciones();
                } else {
                    obtenerColaboradores_byNombre(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String nextText) {
                return false;
            }
        });
    }

    /**
     * Keeps the layout manager in a field because onScrolled reads item counts and the first
     * visible position from it.
     */
    private void buildRV() {
        recyclerViewPublicaciones = findViewById(R.id.recyclerview_publicaciones);
        publicacionRSAdapter = new PublicacionRSAdapter();
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerViewPublicaciones.setLayoutManager(linearLayoutManager);
        recyclerViewPublicaciones.setAdapter(publicacionRSAdapter);

        // Keeps no spare views of type 0, the only type this adapter uses, so a row that leaves
        // the screen is dropped instead of pooled for another post. pintar can hide the photo view
        // and turn the label gold without setting either back, and this keeps such a row from
        // being handed to a different post.
        recyclerViewPublicaciones.getRecycledViewPool().setMaxRecycledViews(0, 0);

        recyclerViewPublicaciones.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // AbsListView's touch-scroll constant has the value 1, the same as RecyclerView's
                // dragging state, so this marks a finger drag; idle and settling states leave the
                // flag alone.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrollin = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                currentItems = linearLayoutManager.getChildCount();
                totalItems = linearLayoutManager.getItemCount();
                scrollOutItems = linearLayoutManager.findFirstVisibleItemPosition();

                // True when the last item is on screen. For example, 5 visible children starting
                // at position 15 of 20 items gives 5 + 15 = 20. The flag is cleared before the
                // request so further scroll callbacks in the same drag do not queue duplicates,
                // and later drags ask for nothing while a page is loading.
                if (isScrollin && !cargando && (currentItems + scrollOutItems == totalItems)) {
                    isScrollin = false;
                    obtenerPublicaciones();
                }
            }
        });
    }

    /**
     * Sends one page request for the current url and cursor; the answer is appended through
     * capturaPublicaciones and the whole list refreshed. Server code 1 means success; any other
     * code only shows a toast and leaves the cursor and the list as they were.
     */
    public void obtenerPublicaciones() {
        UserDataSource userDataSource = new UserDataSource(getApplicationContext());
        try {
            JSONObject body = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("idSqlColaborador", userDataSource.getIdSQL());
            // For the general feed idColaborador is null, and org.json's put with a null value
            // removes the key, so the field is left out of the body.
            data.put("idSqlColaboradorSelec", idColaborador);
            data.put("cursor", cursor);
            body.put("data", data);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Cleared first, so a new page can be requested even when the answer
                            // is an error code or fails to parse.
                            cargando = false;
                            // The whole answer is mapped into ResponseMovil; only its code and
                            // data are used here.
                            ResponseMovil responseMovil = new Gson().fromJson(response.toString(), ResponseMovil.class);
                            if (responseMovil.getCode() == 1) {
                                progressBar.setVisibility(View.GONE);

                                // Appends before notifying, since the full refresh reads the list
                                // size again.
                                capturaPublicaciones(responseMovil);
                                publicacionRSAdapter.notifyDataSetChanged();

                            } else {
                                Toast.makeText(getApplicationContext(), "Error de servidor", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    cargando = false;
                    Toast.makeText(getApplicationContext(), "Errror inesperado", Toast.LENGTH_SHORT).show();
                }
            });
            // Twelve seconds per attempt, with Volley's default retry count of one and its default
            // backoff.
            jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            12000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            SingletonConnection.getInstance(RedSocialActivity.this).addToRequestQueue(jsonObjectRequest);
            // Set after queueing: Volley delivers callbacks on the main thread, which is busy
            // running this method, so no answer can clear the flag before it is set. If building
            // the body throws, the flag is not set.
            cargando = true;
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Searches collaborators matching textoNombre and shows them in the second list; the feed list
     * is untouched. The progress bar shows for the duration and is hidden on answer, error or
     * exception.
     */
    public void obtenerColaboradores_byNombre(String textoNombre) {
        progressBar.setVisibility(View.VISIBLE);
        try {
            JSONObject body = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("textoNombre", textoNombre);
            body.put("data", data);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    Url.OBTENER_COLABORADORES,
                    body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressBar.setVisibility(View.INVISIBLE);
                            ResponseMovil responseMovil = new Gson().fromJson(response.toString(), ResponseMovil.class);
                            // A code other than 1 leaves the previous results on screen.
                            if (responseMovil.getCode() == 1) {
                                // data holds a JSON array of collaborators, turned into a typed
                                // list through a TypeToken since generic types are erased at run
                                // time.
                                List<UserCollaborator> listaColaboradores = new Gson()
                                        .fromJson(
                                                responseMovil.getData().toString(),
                                                new TypeToken<List<UserCollaborator>>() {
                                                }.getType());

                                // A new adapter and layout manager are set on each answer,
                                // replacing the earlier results as a whole.
                                ColaboradorEncontradoAdapter adapter = new ColaboradorEncontradoAdapter(listaColaboradores);
                                recyclerViewColaboradores.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                                recyclerViewColaboradores.setAdapter(adapter);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "Errror inesperado", Toast.LENGTH_SHORT).show();
                }
            });
            jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            12000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            SingletonConnection.getInstance(RedSocialActivity.this).addToRequestQueue(jsonObjectRequest);
        } catch (Exception ex) {
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), R.string.error_inesperado, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads data as an object with a domains array of posts and a cursor for the next page, and
     * appends one Publicacion per post to publicaciones.
     */
    private void capturaPublicaciones(ResponseMovil responseMovil) {
        try {
            JSONObject jsonObject = new JSONObject(responseMovil.getData().toString());
            JSONArray jsonArray = jsonObject.getJSONArray("domains");
            // The cursor is stored before the posts are read. If one post fails to parse, the loop
            // stops there: posts before it stay added, the rest of the page is dropped, and the
            // next request goes on from the new cursor.
            cursor = jsonObject.get("cursor").toString();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonPublicacion = jsonArray.getJSONObject(i);
                // imagen is a string holding a JSON array of image URLs, parsed separately with
                // Gson; an array of three URLs gives a three-element list whose first entry
                // becomes the shown photo.
                List<String> todasLasImagenes = (ArrayList<String>) new Gson().fromJson(jsonPublicacion.getString("imagen"), new TypeToken<ArrayList<String>>() {
                }.getType());
                Publicacion p = new Publicacion();
                p.setIdPublicacion(jsonPublicacion.getString("idPublicacion"));
                p.setAutor(jsonPublicacion.getString("autor"));
                // The displayed date is taken from fechaValidado.
                p.setFechaPublicado(jsonPublicacion.getString("fechaValidado"));
                p.setContenido(jsonPublicacion.getString("descripcion"));
                p.setTotalLikes(jsonPublicacion.getInt("totalLikes"));
                p.setTotalComentarios(jsonPublicacion.getInt("totalComentarios"));
                p.setTieneLike(jsonPublicacion.getBoolean("dioLike"));
                p.setUrlFoto(jsonPublicacion.getString("urlFotoPerfil"));
                p.setTodasLasImagenes((ArrayList<String>) todasLasImagenes);
                publicaciones.add(p);
            }
        } catch (Exception ex) {
            // Parse failures are only logged; the caller still refreshes the adapter with whatever
            // was added before the failure.
            Log.e("Error ", "Error al capturar Publicaciones de data. " + ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true in both cases; when actionBarOn is false the menu simply has no items.
        if (actionBarOn) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.menu_social, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home id is handled with onBackPressed.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.item_mis_publicaciones:
                Intent i = new Intent(getApplicationContext(), MiPublicacionActivity.class);
                startActivity(i);
                return true;
            case R.id.item_agregar_publicacion:
                Intent j = new Intent(getApplicationContext(), AgregarPublicacionActivity.class);
                startActivity(j);
                return true;
            // Hides the feed and shows the search field and the collaborator list. This case has
            // no return, so it goes on to the super call below.
            case R.id.item_buscar_publicaciones:
                recyclerViewPublicaciones.animate();
                recyclerViewPublicaciones.setVisibility(View.INVISIBLE);
                recyclerViewColaboradores.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.VISIBLE);

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the enclosing publicaciones list; it keeps no list of its own, so rows follow
     * whatever that list holds.
     */
    private class PublicacionRSAdapter extends RecyclerView.Adapter<PublicacionRSAdapter.ViewHolderPublicacion> implements Filterable {

        @NonNull
        @Override
        public ViewHolderPublicacion onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_publicacion_redsocial, parent, false);
            return new ViewHolderPublicacion(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderPublicacion holder, int position) {
            Publicacion publicacion = publicaciones.get(position);
            holder.pintar(publicacion);
        }

        @Override
        public int getItemCount() {
            return publicaciones.size();
        }

        @Override
        public Filter getFilter() {
            return exampleFilter;
        }

        /**
         * Filters by author, ignoring case by upper-casing both sides: the text ana matches an
         * author named Juliana. An empty constraint keeps every post.
         */
        private Filter exampleFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Publicacion> filteredList = new ArrayList<>();

                FilterResults results = new FilterResults();
                if (constraint.length() == 0) {
                    filteredList.addAll(publicaciones);
                } else {
                    String filterText = constraint.toString().toUpperCase();


                    for (Publicacion item : publicaciones) {
                        String autor = item.getAutor();
                        if (autor.toUpperCase().contains(filterText)) {
                            filteredList.add(item);
                        }
                    }
                }
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread and overwrites publicaciones itself, so filtered-out
                // posts leave the list, and a later filter or page load works from what remains.
                publicaciones.clear();
                publicaciones.addAll((List) results.values);
                notifyDataSetChanged();
            }
        };


        /**
         * Holds the views of one post row and its click handlers; each handler looks the post up
         * by adapter position when the tap happens.
         */
        public class ViewHolderPublicacion extends RecyclerView.ViewHolder {
            private ImageView imagenPerfil;
            private TextView autor;
            private TextView fechaPublicado;
            private TextView contenido;
            private PhotoView imagePublicacion;
            private TextView masFotos;
            private TextView likes;
            private TextView comments;
            private TextView totalFotos;

            /**
             * Context of the row's view, used by Picasso to load the images.
             */
            private Context contexto;

            public ViewHolderPublicacion(@NonNull final View itemView) {
                super(itemView);
                imagenPerfil = itemView.findViewById(R.id.img_perfil);
                autor = itemView.findViewById(R.id.publicado_por);
                fechaPublicado = itemView.findViewById(R.id.fecha_publicado);
                contenido = itemView.findViewById(R.id.contenido);
                imagePublicacion = itemView.findViewById(R.id.img_publicacion);
                masFotos = itemView.findViewById(R.id.img_publicacion_mas);
                likes = itemView.findViewById(R.id.num_likes);
                comments = itemView.findViewById(R.id.num_comentarios);
                totalFotos = itemView.findViewById(R.id.numImagenes);

                contexto = itemView.getContext();


                imagePublicacion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Read at click time rather than at bind time, so the position matches the
                        // item currently shown. It is NO_POSITION while the rows are laid out again
                        // after a change, and then the tap is ignored.
                        int posicion = getAdapterPosition();
                        if (posicion == RecyclerView.NO_POSITION) return;
                        // The full URL list goes to ImagenPublicacionActivity under the imagenes
                        // extra.
                        ArrayList<String> imagenes = publicaciones.get(posicion).getTodasLasImagenes();
                        Intent intent = new Intent(v.getContext(), ImagenPublicacionActivity.class);
                        intent.putStringArrayListExtra("imagenes", imagenes);
                        v.getContext().startActivity(intent);
                    }
                });

                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int posicion = getAdapterPosition();
                        if (posicion == RecyclerView.NO_POSITION) return;
                        // Passes the row's own context, which updateLike uses for the user data
                        // source and the request queue.
                        updateLike(posicion, itemView.getContext());
                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int posicion = getAdapterPosition();
                        if (posicion == RecyclerView.NO_POSITION) return;
                        // Only the post id is passed; ComentariosActivity receives it as the
                        // idPublicacion extra.
                        String idPublicacion = publicaciones.get(posicion).getIdPublicacion();
                        Intent intent = new Intent(v.getContext(), ComentariosActivity.class);
                        intent.putExtra("idPublicacion", idPublicacion);
                        v.getContext().startActivity(intent);
                    }
                });

            }

            /**
             * Fills the row from one post. The avatar drawable is set first and stays when the
             * post has no profile URL; otherwise Picasso replaces it once the image is loaded.
             */
            public void pintar(Publicacion publicacion) {
                imagenPerfil.setImageResource(R.drawable.ic_avatar);
                if (!publicacion.getUrlFoto().isEmpty()) {
                    Picasso.with(contexto)
                            .load(publicacion.getUrlFoto())
                            .into(imagenPerfil);
                }
                autor.setText(publicacion.getAutor());
                fechaPublicado.setText(publicacion.getFechaPublicado());
                contenido.setText(publicacion.getContenido());

                // The first URL, if any, is the one shown in the row; with no images the photo
                // view is hidden.
                String primerImagen = publicacion.getTodasLasImagenes().isEmpty() ? "" : publicacion.getTodasLasImagenes().get(0);
                if (!primerImagen.isEmpty()) {
                    Picasso.with(contexto)
                            .load(primerImagen)
                            .into(imagePublicacion);
                } else {
                    imagePublicacion.setVisibility(View.GONE);
                }
                // Counts the images beyond the first: three images show 2+, one shows 0+, and none
                // shows an empty label.
                masFotos.setText(publicacion.getTodasLasImagenes().isEmpty() ? "" : (publicacion.getTodasLasImagenes().size() - 1) + "+");
                likes.setText(publicacion.getTotalLikes() + " me gusta");
                comments.setText(publicacion.getTotalComentarios() + " comentarios");
                // Total image count, for example 3 fotos.
                totalFotos.setText(publicacion.getTodasLasImagenes().size() + " fotos");

                // getCompoundDrawables returns left, top, right and bottom, so index 0 is the
                // label's left icon. A liked post gets gold text and a gold icon; an unliked one
                // only gets a dark gray icon.
                if (publicacion.isTieneLike()) {
                    likes.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.dorado_color));
                    likes.getCompoundDrawables()[0].setTint(ContextCompat.getColor(itemView.getContext(), R.color.dorado_color));
                } else {
                    likes.getCompoundDrawables()[0].setTint(ContextCompat.getColor(itemView.getContext(), R.color.darkGray));
                }

            }

            /**
             * Toggles the like on the post at position: the count and flag change locally and the
             * row is redrawn at once, then the server is told. Liked with 10 likes gives 9 and
             * sends like 0; not liked with 10 gives 11 and sends like 1.
             */
            private void updateLike(int position, Context context) {
                UserDataSource userDataSource = new UserDataSource(context);
                Publicacion publicacion = publicaciones.get(position);
                int likes = publicacion.getTotalLikes();
                boolean like = publicacion.isTieneLike();
                int valor = 1;

                if (like) {
                    likes--;
                    like = false;
                    valor = 0;
                } else {
                    likes++;
                    like = true;
                }
                publicacion.setTotalLikes(likes);
                publicacion.setTieneLike(like);
                publicaciones.set(position, publicacion);
                // Makes the adapter bind this row again, so the new count and colour show without
                // waiting for the server.
                publicacionRSAdapter.notifyItemChanged(position);
                try {
                    JSONObject body = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("idSqlColaborador", userDataSource.getIdSQL());
                    data.put("idPublicacion", publicacion.getIdPublicacion());
                    data.put("like", valor);
                    body.put("data", data);
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                            Request.Method.POST,
                            Url.LIKED_PUBLICACION,
                            body,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // The response code is only logged; neither an answer nor an
                                    // error changes the row.
                                    ResponseMovil responseMovil = new Gson().fromJson(response.toString(), ResponseMovil.class);
                                    Log.d("codeResponse", String.valueOf(responseMovil.getCode()));
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    // single attempt, no retries
                    jsonObjectRequest.setRetryPolicy(
                            new DefaultRetryPolicy(
                                    5000,
                                    0,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    SingletonConnection.getInstance(context).addToRequestQueue(jsonObjectRequest);
                } catch (Exception ex) {

                }
            }
        }
    }

}
