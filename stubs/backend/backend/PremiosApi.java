/* Part of the backend stand-in (see Backend): the endpoints of one area of the app. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Prizes and points (mov/prizes/*), purchase tickets (ticket-purchase/*), businesses and branches
 * (establecimiento/negocios*) and the chains' establishments (cadena/mov/establecimientos).
 * Tables: premios, canjesPremios (estatus 0 pending / 1 delivered / 2 rejected), movimientosPuntos
 * (claveTipoMovimiento 0 spends / 1 earns / 2 gives back; the balance is their sum), negocios
 * (montoPorPunto: pesos per point), sucursalesNegocio, ventasTicket (the branches' sales a ticket must
 * match), ticketsCompra, establecimientosCadena.
 */
class PremiosApi {

    private static final String[] MESES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
            "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
    private static final String[] TIPOS = {"Cargo", "Abono", "Devolución"};
    private static final String FECHA = "yyyy-MM-dd HH:mm:ss";

    static void register(final Backend b) {
        final Store s = b.store;
        b.get("mov/prizes/available-list", req -> {
            if (blank(req.rest)) return res(0, "Colaborador no válido", null);
            JsonArray premios = new JsonArray();
            for (JsonElement e : s.table("premios")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                // A prize without a picture keeps its empty image, which the catalogue's rows allow.
                if (!p.get("imagen").getAsString().isEmpty()) p.addProperty("imagen", Images.url(req, p.get("imagen").getAsString()));
                premios.add(p);
            }
            JsonObject data = new JsonObject();
            data.addProperty("puntosColaborador", saldo(s, req.rest));
            data.add("premiosDisponibles", premios);
            return res(1, "OK", data);
        });
        b.get("mov/prizes/account-movements", req -> {
            if (blank(req.rest)) return res(0, "Colaborador no válido", null);
            List<JsonObject> movimientos = new ArrayList<>();
            long saldo = 0;
            for (JsonObject m : movimientos(s, req.rest)) {
                Calendar f = Calendar.getInstance();
                f.setTime(new SimpleDateFormat(FECHA, Locale.US).parse(m.get("fecha").getAsString()));
                int tipo = m.get("claveTipoMovimiento").getAsInt();
                long puntos = m.get("puntos").getAsLong();
                JsonObject o = new JsonObject();
                o.addProperty("claveTipoMovimiento", tipo);
                o.addProperty("tipoMovimiento", TIPOS[tipo]);
                o.addProperty("claveMes", f.get(Calendar.MONTH) + 1);
                o.addProperty("mes", MESES[f.get(Calendar.MONTH)]);
                o.addProperty("anio", f.get(Calendar.YEAR));
                o.addProperty("fechaCreado", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(f.getTime()));
                o.addProperty("ultimoSaldo", saldo);
                o.addProperty("puntosAsignados", puntos);
                o.addProperty("conceptoMovimiento", m.get("concepto").getAsString());
                movimientos.add(0, o);
                saldo += tipo == 0 ? -puntos : puntos;
            }
            JsonArray recientes = new JsonArray();
            for (JsonObject o : movimientos) recientes.add(o);
            JsonObject data = new JsonObject();
            data.addProperty("puntosColaborador", saldo);
            data.add("movimientos", recientes);
            return res(1, "OK", data);
        });
        b.get("mov/prizes/redemptions", req -> {
            if (blank(req.rest)) return res(0, "Colaborador no válido", null);
            List<JsonObject> canjes = s.where("canjesPremios", "idColaborador", req.rest);
            Collections.sort(canjes, porFecha().reversed());
            JsonObject col = s.first("colaboradores", "idColaborador", req.rest);
            JsonArray out = new JsonArray();
            for (JsonObject c : canjes) {
                JsonObject p = s.first("premios", "clave", c.get("idPremio").getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("id", c.get("id").getAsString());
                o.addProperty("clave", c.get("clave").getAsLong());
                o.addProperty("idPremio", c.get("idPremio").getAsString());
                o.addProperty("premio", p == null ? "" : p.get("nombre").getAsString());
                o.addProperty("categoria", p == null ? "" : p.get("categoria").getAsString());
                o.addProperty("idColaborador", req.rest);
                if (col != null) o.addProperty("colaborador", col.get("nombre").getAsString() + " " + col.get("primerApellido").getAsString());
                o.addProperty("fechaSolicitud", dia(c.get("fecha").getAsString()));
                if (c.has("fechaAtencion")) o.addProperty("fechaAtencion", dia(c.get("fechaAtencion").getAsString()));
                o.addProperty("estatus", c.get("estatus").getAsInt());
                o.addProperty("puntosUsados", c.get("puntosUsados").getAsLong());
                out.add(o);
            }
            return res(1, "OK", out);
        });
        b.post("mov/prizes/exchange", req -> {
            String idCol = req.str("idColaborador"), idPremio = req.str("idPremio");
            JsonObject p = idPremio == null ? null : s.first("premios", "clave", idPremio);
            if (blank(idCol) || p == null) return res(0, "Premio o colaborador no válido", null);
            long puntos = p.get("puntos").getAsLong(), saldo = saldo(s, idCol);
            if (saldo < puntos) return res(2, "Saldo insuficiente", null);
            long clave = s.nextId("canjesPremios", "clave");
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId("canjesPremios", "id"));
            c.addProperty("clave", clave);
            c.addProperty("idPremio", p.get("clave").getAsLong());
            c.addProperty("idColaborador", idCol);
            c.addProperty("fecha", ahora());
            c.addProperty("estatus", 0);
            c.addProperty("puntosUsados", puntos);
            s.table("canjesPremios").add(c);
            movimiento(s, idCol, 0, puntos, "Canje de " + p.get("nombre").getAsString() + " (folio " + clave + ")");
            JsonObject data = new JsonObject();
            data.addProperty("clave", clave);
            data.addProperty("puntosColaborador", saldo - puntos);
            return res(1, "Solicitud de canje registrada", data);
        });
        b.get("establecimiento/negocios", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("negocios")) out.add(negocio(e.getAsJsonObject()));
            return out;
        });
        b.get("establecimiento/negocios/sucursales", req -> {
            JsonArray out = new JsonArray();
            JsonObject n = s.first("negocios", "id", req.rest);
            if (n != null) for (JsonObject su : s.where("sucursalesNegocio", "negocio", req.rest)) {
                JsonObject o = negocio(n);
                o.addProperty("marca", su.get("marca").getAsString());
                o.addProperty("nombreSucursal", su.get("nombreSucursal").getAsString());
                o.addProperty("numeroSucursal", su.get("numeroSucursal").getAsString());
                out.add(o);
            }
            return out;
        });
        b.post("ticket-purchase/verificate", req -> {
            if (blank(req.str("commerce")) || blank(req.str("folio"))) return res(0, "Datos incompletos", null);
            JsonObject t = ticket(s, req.str("commerce"), req.str("folio"));
            return t != null && t.get("exchangedPoints").getAsInt() > 0
                    ? res(1, "Ticket canjeado", ticketOut(t)) : res(1, "Ticket sin canjear", null);
        });
        b.post("ticket-purchase/validate", req -> validar(b, s, req));
        b.get("ticket-purchase/collaborator", req -> {
            List<JsonObject> tickets = s.where("ticketsCompra", "collaborator", req.rest);
            Collections.sort(tickets, Comparator.comparingLong((JsonObject t) -> t.get("id").getAsLong()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject t : tickets) out.add(ticketOut(t));
            return out;
        });
        b.get("cadena/mov/establecimientos", req -> {
            String[] partes = req.rest.split("/", 2);
            List<String> cadenas = Arrays.asList(partes[0].toUpperCase(Locale.ROOT).split(" OR "));
            String texto = simple(partes.length > 1 ? partes[1] : "");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("establecimientosCadena")) {
                JsonObject est = e.getAsJsonObject();
                if (!cadenas.contains(est.get("cadena").getAsString().toUpperCase(Locale.ROOT))) continue;
                String donde = simple(est.get("descripEstablecimiento").getAsString() + " " + est.get("ciudad").getAsString()
                        + " " + est.get("direccion").getAsString());
                if (!donde.contains(texto)) continue;
                JsonObject o = est.deepCopy();
                o.remove("cadena");
                o.addProperty("foto", Images.url(req, est.get("foto").getAsString()));
                out.add(o);
            }
            return res(1, "OK", out);
        });
    }

    /**
     * Stores the ticket (new, or the collaborator's earlier one: by id when resent, else by business and folio)
     * and credits its points when it matches a sale of that branch (folio, amount and date); otherwise it stays
     * at 0 points, to be resent later.
     */
    private static JsonObject validar(Backend b, Store s, Backend.Req req) throws ParseException {
        String col = req.str("collaborator"), commerce = req.str("commerce"), folio = req.str("folio");
        String fecha = req.str("purchaseDate");
        JsonElement monto = req.arg("purchaseAmount");
        if (blank(col) || blank(commerce) || blank(req.str("commerceBranch")) || blank(folio) || blank(fecha) || monto == null
                || s.first("negocios", "id", commerce) == null)
            return res(-1, "Datos incompletos", null);
        try {
            fecha(fecha);
            monto.getAsDouble();
        } catch (ParseException | NumberFormatException e) {
            return res(-1, "Fecha o monto no válidos", null);
        }
        JsonObject t = req.arg("id") != null ? s.first("ticketsCompra", "id", req.str("id")) : ticket(s, commerce, folio);
        if (req.arg("id") != null && (t == null || !col.equals(t.get("collaborator").getAsString())))
            return res(-1, "Ticket no encontrado", null);
        if (t != null && (t.get("exchangedPoints").getAsInt() > 0 || !col.equals(t.get("collaborator").getAsString())))
            return res(1, "El ticket ya fue registrado", null);
        if (t == null) {
            t = new JsonObject();
            t.addProperty("id", s.nextId("ticketsCompra", "id"));
            t.addProperty("collaborator", col);
            t.addProperty("createdString", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date()));
            t.addProperty("exchangedPoints", 0);
            s.table("ticketsCompra").add(t);
        }
        for (String k : new String[]{"commerce", "commerceBranch", "commerceBranchName", "commerceBrand", "folio", "purchaseDate"})
            if (req.str(k) != null) t.addProperty(k, req.str(k));
        t.addProperty("purchaseAmount", monto.getAsDouble());
        String foto = req.str("photography");
        if (!blank(foto)) t.addProperty("foto", Images.upload(b, req, "ticket-" + t.get("id").getAsString() + ".png", foto));
        if (venta(s, t) == null) return res(1, "El ticket no coincide con las ventas de la sucursal", null);
        int puntos = (int) (monto.getAsDouble() / s.first("negocios", "id", commerce).get("montoPorPunto").getAsDouble());
        t.addProperty("exchangedPoints", puntos);
        movimiento(s, col, 1, puntos, "Ticket " + t.get("folio").getAsString() + " (" + t.get("commerceBranchName").getAsString() + ")");
        JsonObject data = new JsonObject();
        data.addProperty("puntosAsignados", puntos);
        data.addProperty("puntosColaborador", saldo(s, col));
        return res(1, "true", data);
    }

    private static JsonObject venta(Store s, JsonObject t) throws ParseException {
        Date fecha = fecha(t.get("purchaseDate").getAsString());
        for (JsonObject v : s.where("ventasTicket", "commerce", t.get("commerce").getAsString())) {
            if (v.get("commerceBranch").getAsString().equals(t.get("commerceBranch").getAsString())
                    && v.get("folio").getAsString().equalsIgnoreCase(t.get("folio").getAsString().trim())
                    && Math.abs(v.get("purchaseAmount").getAsDouble() - t.get("purchaseAmount").getAsDouble()) < 0.01
                    && fecha(v.get("purchaseDate").getAsString()).equals(fecha)) return v;
        }
        return null;
    }

    /** A purchase date as the app sends it, "d/M/yyyy". */
    private static Date fecha(String v) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("d/M/yyyy", Locale.US);
        f.setLenient(false);
        return f.parse(v.trim());
    }

    private static JsonObject ticket(Store s, String commerce, String folio) {
        for (JsonObject t : s.where("ticketsCompra", "commerce", commerce))
            if (t.get("folio").getAsString().equalsIgnoreCase(folio.trim())) return t;
        return null;
    }

    /** The ticket as the app reads it (TicketPurchase), without the photo. */
    private static JsonObject ticketOut(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.remove("foto");
        return o;
    }

    private static JsonObject negocio(JsonObject n) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.get("id").getAsString());
        o.addProperty("lineaNegocio", n.get("lineaNegocio").getAsString());
        return o;
    }

    /** The collaborator's point movements, oldest first. */
    private static List<JsonObject> movimientos(Store s, String idCol) {
        List<JsonObject> m = s.where("movimientosPuntos", "idColaborador", idCol);
        Collections.sort(m, porFecha());
        return m;
    }

    private static long saldo(Store s, String idCol) {
        long saldo = 0;
        for (JsonObject m : s.where("movimientosPuntos", "idColaborador", idCol))
            saldo += m.get("claveTipoMovimiento").getAsInt() == 0 ? -m.get("puntos").getAsLong() : m.get("puntos").getAsLong();
        return saldo;
    }

    private static void movimiento(Store s, String idCol, int tipo, long puntos, String concepto) {
        JsonObject m = new JsonObject();
        m.addProperty("id", s.nextId("movimientosPuntos", "id"));
        m.addProperty("idColaborador", idCol);
        m.addProperty("fecha", ahora());
        m.addProperty("claveTipoMovimiento", tipo);
        m.addProperty("puntos", puntos);
        m.addProperty("concepto", concepto);
        s.table("movimientosPuntos").add(m);
    }

    private static Comparator<JsonObject> porFecha() {
        return Comparator.comparing((JsonObject o) -> o.get("fecha").getAsString()).thenComparingLong(o -> o.get("id").getAsLong());
    }

    private static String ahora() {
        return new SimpleDateFormat(FECHA, Locale.US).format(new Date());
    }

    private static String dia(String fecha) throws ParseException {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new SimpleDateFormat(FECHA, Locale.US).parse(fecha));
    }

    /** Lower case without accents, for searching. */
    private static String simple(String v) {
        return Normalizer.normalize(v, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    /** {"code", "codeTxt", "data"}: data left out when null (the ticket verification tests its presence). */
    private static JsonObject res(int code, String codeTxt, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("codeTxt", codeTxt);
        if (data != null) o.add("data", data);
        return o;
    }
}
