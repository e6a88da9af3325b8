/* Part of the backend stand-in (see Backend): the endpoints of one area of the app. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Courses (capacitacionmobile/*), performance boards (performance/*) and HR requests (tramite/*).
 * Tables: cursos, cursoInscripciones (one per course and collaborator: invitado, estatusID 0 pending /
 * 1 accepted / 2 waiting / 3 cancelled, estatusInvitacion 0 / 1 / 2 / 10 / 11, or another value, with which
 * the app offers only the alternate enrollment; fechaFinalizo when the course was completed), causasRechazo, indicadoresDesempeno, tiposTramite, solicitudesTramite.
 */
class FormacionApi {

    private static final String[] ESTATUS = {"PENDIENTE", "ACEPTADO", "EN ESPERA", "CANCELADO"};

    static void register(Backend b) {
        final Store s = b.store;
        b.post("capacitacionmobile/cursos", req -> {
            JsonElement inv = req.arg("wasInvitado");
            return cursos(s, req.str("idcol"), inv == null || inv.getAsBoolean());
        });
        b.get("capacitacionmobile/colaborador/cursos", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject i : s.where("cursoInscripciones", "idColaborador", req.rest)) {
                JsonObject c = s.first("cursos", "id", i.get("idCurso").getAsString());
                if (c == null || !i.has("fechaFinalizo")) continue;
                JsonObject o = new JsonObject();
                o.addProperty("nombreCurso", c.get("curso").getAsString());
                o.addProperty("fechaFinalizo", i.get("fechaFinalizo").getAsString());
                out.add(o);
            }
            return Backend.reply(1, out);
        });
        b.post("capacitacionmobile/curso/inscribir", req -> inscribir(s, req));
        b.post("capacitacionmobile/rechazo/causas", req -> Backend.reply(1, s.table("causasRechazo")));
        b.post("performance/mperiods", req -> {
            List<String> periodos = new ArrayList<>();
            for (JsonObject i : s.where("indicadoresDesempeno", "idColaborador", req.str("idSqlColaborador"))) {
                String p = i.get("periodo").getAsString();
                if (!periodos.contains(p)) periodos.add(p);
            }
            Collections.sort(periodos, Collections.reverseOrder());
            return Backend.reply(1, periodos);
        });
        b.post("performance/mboard", req -> tablero(s, req.str("idSqlColaborador"), req.str("periodo")));
        b.post("tramite/tipos", req -> Backend.reply(1, s.table("tiposTramite")));
        b.post("tramite/send", req -> {
            String idCol = req.str("idSQL"), mensaje = req.str("mensaje"), tipo = req.str("tipoTramite");
            if (blank(idCol) || blank(mensaje) || blank(tipo) || s.first("tiposTramite", "tipoTramite", tipo) == null)
                return Backend.reply(0, "Datos incompletos");
            long id = s.nextId("solicitudesTramite", "id");
            Date now = new Date();
            String folio = String.format(Locale.US, "TR-%s-%04d", new SimpleDateFormat("yyyy", Locale.US).format(now), id);
            JsonObject t = new JsonObject();
            t.addProperty("id", id);
            t.addProperty("folio", folio);
            t.addProperty("idColaborador", idCol);
            t.addProperty("usuario", req.str("usuario"));
            t.addProperty("tipoTramite", Long.parseLong(tipo));
            t.addProperty("mensaje", mensaje);
            t.addProperty("fecha", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
            t.addProperty("estatus", "RECIBIDO");
            s.table("solicitudesTramite").add(t);
            return Backend.reply(1, folio);
        });
    }

    /** Invitations (courses the collaborator was invited to, not yet completed) or the open courses he was not invited to. */
    private static JsonObject cursos(Store s, String idCol, boolean invitado) {
        JsonArray out = new JsonArray();
        if (!blank(idCol)) for (JsonElement e : s.table("cursos")) {
            JsonObject c = e.getAsJsonObject(), i = inscripcion(s, c.get("id").getAsString(), idCol);
            boolean fueInvitado = i != null && bool(i, "invitado");
            if (invitado ? fueInvitado && !i.has("fechaFinalizo") : !fueInvitado && bool(c, "abierto")) out.add(curso(s, c, i));
        }
        return out.size() == 0 ? Backend.reply(0, out) : Backend.reply(1, out);
    }

    /** The course as the app reads it (Curso), with the collaborator's statuses and the seats still free. */
    private static JsonObject curso(Store s, JsonObject c, JsonObject i) {
        JsonObject o = c.deepCopy();
        o.remove("cupo");
        o.remove("abierto");
        o.remove("cancelado");
        int estatus = bool(c, "cancelado") ? 3 : i == null ? 0 : i.get("estatusID").getAsInt();
        int inv = i == null ? 0 : i.get("estatusInvitacion").getAsInt();
        boolean invitado = i != null && bool(i, "invitado");
        o.addProperty("estatusID", estatus);
        o.addProperty("estatusDesc", ESTATUS[estatus]);
        o.addProperty("estatusInvitacion", inv);
        o.addProperty("estatusInvitacionDesc", inv == 0 ? (invitado ? "POR CONFIRMAR" : "SIN INVITACIÓN")
                : inv == 1 ? (invitado ? "INVITACIÓN ACEPTADA" : "INSCRITO")
                : inv == 2 ? (invitado ? "INVITACIÓN RECHAZADA" : "RECHAZADO") : inv == 10 ? "EN ESPERA" : "RECIBIÓ INVITACIÓN");
        o.addProperty("invitado", invitado);
        o.addProperty("cuposDisponibles", libres(s, c));
        return o;
    }

    private static long libres(Store s, JsonObject c) {
        long ocupados = 0;
        for (JsonObject i : s.where("cursoInscripciones", "idCurso", c.get("id").getAsString()))
            if (i.get("estatusID").getAsInt() == 1) ocupados++;
        return Math.max(0, c.get("cupo").getAsLong() - ocupados);
    }

    private static JsonObject inscripcion(Store s, String idCurso, String idCol) {
        for (JsonObject i : s.where("cursoInscripciones", "idCurso", idCurso))
            if (i.get("idColaborador").getAsString().equals(idCol)) return i;
        return null;
    }

    /** Estatus 1 confirms (takes a seat), 2 rejects with a cause or an own reason, 10 asks for a waiting-list place. */
    private static JsonObject inscribir(Store s, Backend.Req req) {
        String idCol = req.str("idcolaborador"), idCurso = req.str("idcurso");
        JsonElement est = req.arg("estatus");
        JsonObject c = idCurso == null ? null : s.first("cursos", "id", idCurso);
        if (blank(idCol) || c == null || est == null || bool(c, "cancelado")) return Backend.reply(0, "Curso no disponible");
        JsonObject i = inscripcion(s, idCurso, idCol);
        if (i != null && i.get("estatusID").getAsInt() != 0) return Backend.reply(2, "El curso ya fue respondido");
        if (i == null && !bool(c, "abierto")) return Backend.reply(0, "Curso no disponible");
        JsonObject r = i != null ? i : new JsonObject();
        switch (est.getAsInt()) {
            case 1:
                if (libres(s, c) <= 0) return Backend.reply(3, "Sin cupo disponible");
                r.addProperty("estatusID", 1);
                r.addProperty("estatusInvitacion", 1);
                break;
            case 2:
                String idCausa = req.str("idcausa"), otro = req.str("otro");
                JsonObject causa = idCausa == null ? null : s.first("causasRechazo", "id", idCausa);
                if ("-1".equals(idCausa) ? blank(otro) : causa == null) return Backend.reply(0, "Indica la causa del rechazo");
                r.addProperty("estatusID", 3);
                r.addProperty("estatusInvitacion", 2);
                r.addProperty("idCausa", Long.parseLong(idCausa));
                r.addProperty("motivo", causa != null ? causa.get("causa").getAsString() : otro.trim());
                break;
            case 10:
                r.addProperty("estatusID", 2);
                r.addProperty("estatusInvitacion", 10);
                break;
            default:
                return Backend.reply(0, "Estatus no válido");
        }
        r.addProperty("fechaRespuesta", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        if (i == null) {
            r.addProperty("idCurso", c.get("id").getAsLong());
            r.addProperty("idColaborador", idCol);
            r.addProperty("invitado", false);
            s.table("cursoInscripciones").add(r);
        }
        return Backend.reply(1, "OK");
    }

    /** data.indicadores: the period's indicators, each rated real/meta (at most 100 %), and their average. */
    private static JsonObject tablero(Store s, String idCol, String periodo) {
        JsonArray items = new JsonArray();
        double suma = 0;
        for (JsonObject i : s.where("indicadoresDesempeno", "idColaborador", idCol)) {
            if (!i.get("periodo").getAsString().equals(periodo)) continue;
            double real = i.get("puntuacionReal").getAsDouble(), meta = i.get("puntuacionMeta").getAsDouble();
            double calif = meta <= 0 ? 0 : Math.min(100, real / meta * 100);
            suma += calif;
            JsonObject o = new JsonObject();
            o.addProperty("indicadorDesc", i.get("indicadorDesc").getAsString());
            o.addProperty("puntuacionReal", i.get("puntuacionReal").getAsString());
            o.addProperty("puntuacionMeta", i.get("puntuacionMeta").getAsString());
            o.addProperty("calificacion", String.format(Locale.US, "%.2f", calif));
            items.add(o);
        }
        JsonObject indicadores = new JsonObject();
        indicadores.add("items", items);
        indicadores.addProperty("calificacionFinal", String.format(Locale.US, "%.2f", items.size() == 0 ? 0 : suma / items.size()));
        JsonObject data = new JsonObject();
        data.add("indicadores", indicadores);
        return Backend.reply(1, data);
    }

    private static boolean bool(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }
}
