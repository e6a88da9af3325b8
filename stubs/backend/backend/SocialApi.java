/* Part of the backend stand-in (see Backend): the endpoints of one area of the app. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

/**
 * Social feed (publicaciones, likes, comments), recognitions (valores), news (actualidad) and the
 * server notifications. Records keep dates as "yyyy-MM-dd HH:mm" and image names; answers show
 * dates as "dd/MM/yyyy HH:mm" and images as URLs on this server.
 */
class SocialApi {

    /** Items per page where the app pages with a cursor: feed, recognition wall, news. */
    private static final int PAGINA = 10;
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter VISTA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    static void register(Backend b) {
        Store s = b.store;

        // Social feed: "data" is JSON text (the app re-parses ResponseMovil.getData().toString()).
        b.post("social/mov/publications", req -> Backend.replyText(1, feed(s, req, null)));
        b.post("social/mov/publications/collaborator", req -> Backend.replyText(1, feed(s, req, req.str("idSqlColaboradorSelec"))));
        b.post("social/colaboradores", req -> Backend.replyText(1, buscar(s, req.str("textoNombre"))));
        b.post("social/publication/like", req -> like(s, req));
        b.post("social/comments", req -> s.first("publicaciones", "idPublicacion", req.str("idPublicacion")) == null
                ? Backend.reply(0, "La publicación no existe") : Backend.replyText(1, comentarios(s, req)));
        b.post("social/comment", req -> comentar(s, req));
        b.post("social/publication/add", req -> publicar(b, req));
        b.post("social/publications/collaborator/pending", req -> Backend.replyText(1, misPublicaciones(s, req)));

        // Recognitions: "data" is a real object or array (org.json getJSONObject/getJSONArray).
        b.post("reconocimiento/mov/lista", req -> Backend.reply(1, muro(s, req)));
        b.get("reconocimiento/mov/valores/lista", req -> Backend.reply(1, valores(s, req)));
        b.get("reconocimiento/mov/comportamientos/lista", req -> comportamientos(s, req.rest));
        b.post("reconocimiento/mov/enviar", req -> reconocer(s, req));
        b.get("reconocimiento/mov/totales", req -> Backend.reply(1, totales(s, req.rest)));

        // News.
        b.post("actualidad/mov/lista", req -> Backend.reply(1, actualidades(s, req)));
        b.get("actualidad/imagenes", req -> {
            JsonObject a = s.first("actualidades", "id", req.rest);
            return a == null ? Backend.reply(0, "La actualidad no existe") : Backend.reply(1, urls(req, a));
        });

        // Server notifications: the list has no code/data wrapper.
        b.post("messaging/mov/notifications", req -> notificaciones(s, req.str("collaborator")));
        b.put("messaging/mov/notification/see", req -> {
            JsonObject n = s.first("notificaciones", "key", req.rest);
            if (n == null) return Backend.reply(0, "La notificación no existe");
            n.addProperty("seen", true);
            return Backend.reply(1, req.rest);
        });
        b.delete("messaging/mov/notification/delete", req -> s.delete("notificaciones", "key", req.rest) == 0
                ? Backend.reply(0, "La notificación no existe") : Backend.reply(1, req.rest));
    }

    /* ---------- social ---------- */

    /** Approved publications, newest first, one page; only {@code autor}'s when given. */
    private static JsonObject feed(Store s, Backend.Req req, String autor) {
        String yo = req.str("idSqlColaborador");
        List<JsonObject> lista = new ArrayList<>();
        for (JsonObject p : registros(s, "publicaciones")) {
            if ("1".equals(str(p, "estatusValidacion")) && (autor == null || autor.equals(str(p, "idColaborador")))) lista.add(p);
        }
        lista.sort(recientes("fechaValidado", "idPublicacion"));
        return pagina(lista, req.str("cursor"), "domains", p -> publicacion(s, req, p, yo));
    }

    /** Every publication of the collaborator, pending (0) and approved (1), newest first. */
    private static JsonObject misPublicaciones(Store s, Backend.Req req) {
        String yo = req.str("idSqlColaborador");
        List<JsonObject> lista = s.where("publicaciones", "idColaborador", yo);
        lista.sort(recientes("fechaCreado", "idPublicacion"));
        JsonArray domains = new JsonArray();
        for (JsonObject p : lista) domains.add(publicacion(s, req, p, yo));
        JsonObject o = new JsonObject();
        o.add("domains", domains);
        return o;
    }

    /** One publication as the feed and SocialPublication read it; "imagen" is JSON-array text. */
    private static JsonObject publicacion(Store s, Backend.Req req, JsonObject p, String yo) {
        String id = str(p, "idPublicacion"), autor = str(p, "idColaborador");
        boolean dioLike = false;
        for (JsonObject l : s.where("publicacionLikes", "idPublicacion", id)) dioLike |= str(l, "idColaborador").equals(yo);
        JsonObject o = new JsonObject();
        o.addProperty("idPublicacion", id);
        o.addProperty("idColab", autor);
        o.addProperty("autor", nombre(s, autor));
        o.addProperty("descripcion", str(p, "descripcion"));
        o.addProperty("imagen", urls(req, p).toString());
        o.addProperty("estatusValidacion", p.get("estatusValidacion").getAsInt());
        o.addProperty("fechaCreado", vista(str(p, "fechaCreado")));
        o.addProperty("fechaValidado", vista(str(p, "fechaValidado")));
        o.addProperty("totalLikes", s.where("publicacionLikes", "idPublicacion", id).size());
        o.addProperty("totalComentarios", s.where("publicacionComentarios", "idPublicacion", id).size());
        o.addProperty("dioLike", dioLike);
        o.addProperty("urlFotoPerfil", foto(s, req, autor));
        return o;
    }

    /** Collaborators whose full name holds every word typed (ignoring case and accents). */
    private static JsonArray buscar(Store s, String texto) {
        String[] palabras = plano(texto == null ? "" : texto).trim().split("\\s+");
        JsonArray lista = new JsonArray();
        for (JsonObject c : registros(s, "colaboradores")) {
            String nombre = plano(str(c, "nombre") + " " + str(c, "primerApellido") + " " + str(c, "segundoApellido"));
            boolean todas = true;
            for (String w : palabras) todas &= nombre.contains(w);
            if (!todas) continue;
            JsonObject o = new JsonObject();
            o.addProperty("idColaborador", str(c, "idColaborador"));
            o.addProperty("idCompania", str(c, "idCompania"));
            o.addProperty("nombre", str(c, "nombre"));
            o.addProperty("primerApellido", str(c, "primerApellido"));
            o.addProperty("segundoApellido", str(c, "segundoApellido"));
            lista.add(o);
        }
        return lista;
    }

    /** like 1 adds the collaborator's like, 0 removes it; answers the new count. */
    private static JsonObject like(Store s, Backend.Req req) {
        String id = req.str("idPublicacion"), yo = req.str("idSqlColaborador");
        if (s.first("publicaciones", "idPublicacion", id) == null || yo == null || yo.isEmpty()) {
            return Backend.reply(0, "La publicación no existe");
        }
        for (JsonObject l : s.where("publicacionLikes", "idPublicacion", id)) {
            if (str(l, "idColaborador").equals(yo)) s.table("publicacionLikes").remove(l);
        }
        boolean dioLike = "1".equals(req.str("like"));
        if (dioLike) {
            JsonObject l = new JsonObject();
            l.addProperty("idPublicacion", id);
            l.addProperty("idColaborador", yo);
            s.table("publicacionLikes").add(l);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalLikes", s.where("publicacionLikes", "idPublicacion", id).size());
        o.addProperty("dioLike", dioLike);
        return Backend.replyText(1, o);
    }

    /** The publication's comments, oldest first, in the names domain.Comentario reads. */
    private static JsonArray comentarios(Store s, Backend.Req req) {
        List<JsonObject> lista = s.where("publicacionComentarios", "idPublicacion", req.str("idPublicacion"));
        lista.sort(recientes("fecha", "idComentario").reversed());
        JsonArray out = new JsonArray();
        for (JsonObject c : lista) {
            JsonObject o = new JsonObject();
            o.addProperty("idComentario", str(c, "idComentario"));
            o.addProperty("urlFotoPerfil", foto(s, req, str(c, "idColaborador")));
            o.addProperty("nombreColaborador", nombre(s, str(c, "idColaborador")));
            o.addProperty("textoComentario", str(c, "texto"));
            o.addProperty("fechaCreacion", vista(str(c, "fecha")));
            out.add(o);
        }
        return out;
    }

    /** Stores a comment and answers the publication's comments, as social/comments does. */
    private static JsonObject comentar(Store s, Backend.Req req) {
        String id = req.str("idPublicacion"), yo = req.str("idSqlColaborador"), texto = req.str("textoComentario");
        if (s.first("publicaciones", "idPublicacion", id) == null) return Backend.reply(0, "La publicación no existe");
        if (yo == null || yo.isEmpty() || texto == null || texto.trim().isEmpty()) return Backend.reply(2, "Escriba un comentario");
        JsonObject c = new JsonObject();
        c.addProperty("idComentario", String.valueOf(s.nextId("publicacionComentarios", "idComentario")));
        c.addProperty("idPublicacion", id);
        c.addProperty("idColaborador", yo);
        c.addProperty("texto", texto.trim());
        c.addProperty("fecha", LocalDateTime.now().format(ISO));
        s.table("publicacionComentarios").add(c);
        return Backend.replyText(1, comentarios(s, req));
    }

    /** Stores a new publication, pending validation (0), with its optional Base64 picture. */
    private static JsonObject publicar(Backend b, Backend.Req req) {
        Store s = b.store;
        String yo = req.str("idSqlColaborador"), texto = req.str("descripcion"), base64 = req.str("imagen");
        texto = texto == null ? "" : texto.trim();
        boolean conImagen = base64 != null && !base64.trim().isEmpty();
        if (yo == null || yo.isEmpty()) return Backend.reply(0, "Colaborador no indicado");
        if (texto.isEmpty() && !conImagen) return Backend.reply(2, "Escriba un texto o elija una imagen");
        String id = String.valueOf(s.nextId("publicaciones", "idPublicacion"));
        JsonArray imagenes = new JsonArray();
        if (conImagen) {
            String nombre = "publicacion-" + id + ".jpg";
            try {
                if (Base64.getMimeDecoder().decode(base64).length == 0) throw new IllegalArgumentException();
            } catch (IllegalArgumentException e) {
                return Backend.reply(2, "La imagen no es Base64 válido");
            }
            Images.upload(b, req, nombre, base64);
            imagenes.add(nombre);
        }
        JsonObject p = new JsonObject();
        p.addProperty("idPublicacion", id);
        p.addProperty("idColaborador", yo);
        p.addProperty("descripcion", texto);
        p.add("imagenes", imagenes);
        p.addProperty("estatusValidacion", 0);
        p.addProperty("fechaCreado", LocalDateTime.now().format(ISO));
        p.addProperty("fechaValidado", "");
        s.table("publicaciones").add(p);
        return Backend.replyText(1, publicacion(s, req, p, yo));
    }

    /* ---------- recognitions ---------- */

    /** Every recognition, newest first, one page. */
    private static JsonObject muro(Store s, Backend.Req req) {
        List<JsonObject> lista = registros(s, "reconocimientos");
        lista.sort(recientes("fecha", "idReconocimiento"));
        return pagina(lista, req.str("cursor"), "domains", r -> {
            JsonObject v = s.first("valores", "id", str(r, "idValor"));
            JsonObject c = s.first("comportamientos", "id", str(r, "idActitud"));
            String comentario = str(r, "comentario");
            JsonObject o = new JsonObject();
            o.addProperty("descripcion", comentario.isEmpty() && c != null ? str(c, "descripcion") : comentario);
            o.addProperty("fotoValor", v == null ? "" : Images.url(req, str(v, "imagen")));
            o.addProperty("nombreReconocedor", nombre(s, str(r, "idReconocedor")));
            o.addProperty("nombreReconocido", nombre(s, str(r, "idReconocido")));
            o.addProperty("fotoReconocido", foto(s, req, str(r, "idReconocido")));
            o.addProperty("valor", v == null ? "" : str(v, "valor"));
            o.addProperty("fecha", vista(str(r, "fecha")));
            o.addProperty("color", v == null ? "" : str(v, "color"));
            return o;
        });
    }

    private static JsonArray valores(Store s, Backend.Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject v : registros(s, "valores")) {
            JsonObject o = new JsonObject();
            o.add("id", v.get("id"));
            o.addProperty("valor", str(v, "valor"));
            o.addProperty("imagen", Images.url(req, str(v, "imagen")));
            o.addProperty("color", str(v, "color"));
            out.add(o);
        }
        return out;
    }

    private static JsonObject comportamientos(Store s, String idValor) {
        JsonObject v = s.first("valores", "id", idValor);
        if (v == null) return error("El valor " + idValor + " no existe");
        JsonArray out = new JsonArray();
        for (JsonObject c : s.where("comportamientos", "idValor", idValor)) {
            JsonObject o = new JsonObject();
            o.add("id", c.get("id"));
            o.addProperty("idValor", idValor);
            o.addProperty("nombreValor", str(v, "valor"));
            o.addProperty("descripcion", str(c, "descripcion"));
            out.add(o);
        }
        return Backend.reply(1, out);
    }

    /** Stores a recognition; it then shows on the wall and in both collaborators' totals. */
    private static JsonObject reconocer(Store s, Backend.Req req) {
        String idValor = req.str("idValor"), idActitud = req.str("idActitud");
        String de = req.str("idReconocedor"), para = req.str("idReconocido"), comentario = req.str("comentario");
        JsonObject c = s.first("comportamientos", "id", idActitud);
        if (s.first("valores", "id", idValor) == null || c == null || !str(c, "idValor").equals(idValor)) {
            return error("Valor o comportamiento no válido");
        }
        if (de == null || de.isEmpty() || s.first("colaboradores", "idColaborador", para) == null) return error("Colaborador no válido");
        if (de.equals(para)) return error("No puede otorgarse Reconocimientos a sí mismo.");
        JsonObject r = new JsonObject();
        r.addProperty("idReconocimiento", String.valueOf(s.nextId("reconocimientos", "idReconocimiento")));
        r.addProperty("idValor", idValor);
        r.addProperty("idActitud", idActitud);
        r.addProperty("idReconocedor", de);
        r.addProperty("idReconocido", para);
        r.addProperty("comentario", comentario == null ? "" : comentario.trim());
        r.addProperty("fecha", LocalDateTime.now().format(ISO));
        s.table("reconocimientos").add(r);
        return Backend.reply(1, r);
    }

    /** Per value: how many recognitions the collaborator received and gave. */
    private static JsonArray totales(Store s, String id) {
        JsonArray out = new JsonArray();
        for (JsonObject v : registros(s, "valores")) {
            int recibidos = 0, otorgados = 0;
            for (JsonObject r : s.where("reconocimientos", "idValor", str(v, "id"))) {
                if (str(r, "idReconocido").equals(id)) recibidos++;
                if (str(r, "idReconocedor").equals(id)) otorgados++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("valor", str(v, "valor"));
            o.addProperty("totalRecibidos", recibidos);
            o.addProperty("totalOtorgados", otorgados);
            o.addProperty("color", str(v, "color"));
            out.add(o);
        }
        return out;
    }

    /* ---------- news ---------- */

    /** News whose title holds the text searched (all when ""), newest first, one page. */
    private static JsonObject actualidades(Store s, Backend.Req req) {
        String titulo = plano(req.str("titulo") == null ? "" : req.str("titulo")).trim();
        List<JsonObject> lista = new ArrayList<>();
        for (JsonObject a : registros(s, "actualidades")) if (plano(str(a, "titulo")).contains(titulo)) lista.add(a);
        lista.sort(recientes("fecha", "id"));
        return pagina(lista, req.str("cursor"), "actualidades", a -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(a, "id"));
            o.addProperty("titulo", str(a, "titulo"));
            o.addProperty("create", vista(str(a, "fecha")));
            o.addProperty("contenido", str(a, "contenido"));
            o.addProperty("usuarioAutor", str(a, "autor"));
            o.addProperty("totalImagenes", String.valueOf(a.getAsJsonArray("imagenes").size()));
            o.addProperty("tipo", str(a, "tipo"));
            return o;
        });
    }

    /* ---------- notifications ---------- */

    /** The collaborator's server notifications, newest first; there is no paging. */
    private static JsonObject notificaciones(Store s, String colaborador) {
        List<JsonObject> lista = s.where("notificaciones", "idColaborador", colaborador);
        lista.sort(recientes("fecha", "key"));
        JsonArray out = new JsonArray();
        for (JsonObject n : lista) {
            JsonObject o = new JsonObject();
            o.addProperty("key", str(n, "key"));
            o.addProperty("title", str(n, "title"));
            o.addProperty("sender", str(n, "sender"));
            o.addProperty("date", vista(str(n, "fecha")));
            o.addProperty("body", str(n, "body"));
            o.addProperty("dateMilis", String.valueOf(LocalDateTime.parse(str(n, "fecha"), ISO).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
            o.addProperty("seen", "true".equals(str(n, "seen")));
            o.addProperty("server", true);
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("cursor", "");
        o.add("lista", out);
        return o;
    }

    /* ---------- helpers ---------- */

    /** {"code":0,"codeTxt":text}: the failure shape the recognition screens read. */
    private static JsonObject error(String text) {
        JsonObject o = Backend.reply(0, null);
        o.addProperty("codeTxt", text);
        return o;
    }

    /** {key: the page after cursor (an offset; "" = first page), "cursor": the next offset}. */
    private static JsonObject pagina(List<JsonObject> lista, String cursor, String key, Function<JsonObject, JsonObject> vista) {
        int desde;
        try {
            desde = Math.max(0, Integer.parseInt(cursor));
        } catch (NumberFormatException | NullPointerException e) {
            desde = 0;
        }
        int hasta = Math.min(lista.size(), desde + PAGINA);
        JsonArray items = new JsonArray();
        for (int i = desde; i < hasta; i++) items.add(vista.apply(lista.get(i)));
        JsonObject o = new JsonObject();
        o.add(key, items);
        o.addProperty("cursor", String.valueOf(Math.max(desde, hasta)));
        return o;
    }

    /** Newest first by a "yyyy-MM-dd HH:mm" field, then by the larger numeric id. */
    private static Comparator<JsonObject> recientes(String fecha, String id) {
        return Comparator.comparing((JsonObject o) -> str(o, fecha))
                .thenComparingLong(o -> {
                    try {
                        return Long.parseLong(str(o, id));
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }).reversed();
    }

    private static List<JsonObject> registros(Store s, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    /** The record's field as text, "" when missing or null. */
    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** Names and URLs of the record's "imagenes". */
    private static JsonArray urls(Backend.Req req, JsonObject o) {
        JsonArray out = new JsonArray();
        if (o.has("imagenes")) for (JsonElement e : o.getAsJsonArray("imagenes")) out.add(Images.url(req, e.getAsString()));
        return out;
    }

    private static String nombre(Store s, String id) {
        JsonObject c = s.first("colaboradores", "idColaborador", id);
        if (c == null) return id;
        return (str(c, "nombre") + " " + str(c, "primerApellido") + " " + str(c, "segundoApellido")).trim().replaceAll("\\s+", " ");
    }

    /** The collaborator's photo: the core record's "imagen" when set, else a plain image of their own. */
    private static String foto(Store s, Backend.Req req, String id) {
        JsonObject c = s.first("colaboradores", "idColaborador", id);
        String imagen = c == null ? "" : str(c, "imagen");
        if (imagen.isEmpty()) return Images.url(req, "perfil-" + id + ".png");
        return imagen.startsWith("http") ? imagen : Images.url(req, imagen);
    }

    private static String vista(String iso) {
        if (iso.isEmpty()) return "";
        return LocalDateTime.parse(iso, ISO).format(VISTA);
    }

    /** Lower case without accents, for searches. */
    private static String plano(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
