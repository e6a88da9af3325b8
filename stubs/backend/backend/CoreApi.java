/* Part of the backend stand-in (see Backend): login and app accounts, photo and PIN, worker card, mailbox, sales objectives. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Random;

/**
 * Registers the account, identity, mailbox and sales-objective endpoints on a Backend, each as a
 * lambda over the Store tables "usuarios", "colaboradores", "buzon" and "ventasSucursal". Handlers
 * find an app account by its trimmed, lower-cased e-mail, follow its idColaborador to the
 * collaborator record, and answer in Backend.reply envelopes whose code the app checks. Records
 * are JsonObjects changed in place, so a new token, photo or PIN is seen by later calls for the
 * life of the process; Backend runs each handler while holding the store's lock. A failure comes
 * back as a reply with a code other than 1, as a Backend.Status with its HTTP status, or as an
 * IllegalStateException, which Backend turns into a 500.
 */
class CoreApi {

    /**
     * Two-digit day and month, four-digit year, used for ultimaActualizacion.
     */
    private static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        Store s = b.store;

        // LoginActivity reads only top-level keys, after checking that "colaborador" is there; wrong
        // credentials are a 401, which reaches its error listener and its wrong-PIN message.
        b.post("user/mov/login", req -> {
            // An unknown e-mail, or an account whose collaborator is gone, leaves c null and ends
            // in the 401 below.
            JsonObject u = usuario(s, req.str("correo"));
            JsonObject c = u == null ? null : colaborador(s, u);
            // str gives "" for a stored PIN that is missing, and a request without "pin" gives
            // null, so either case fails equals and answers 401.
            if (c == null || !str(u, "pin").equals(req.str("pin"))) throw new Backend.Status(401, "Usuario y/o PIN incorrectos");
            // The push token is overwritten on each login that sends one; userm/logoutapp removes
            // it.
            if (req.str("token") != null) u.addProperty("token", req.str("token"));
            if (req.arg("conducta") != null) u.add("conducta", req.arg("conducta"));
            // With null data the reply is just {"code":1}; the keys the app reads are added at the
            // top level.
            JsonObject o = Backend.reply(1, null);
            o.add("colaborador", identidad(c));
            o.addProperty("correo", str(u, "correo"));
            o.addProperty("pin", str(u, "pin"));
            o.addProperty("idColaborador", str(c, "idColaborador"));
            o.addProperty("nombre", nombreCompleto(c));
            o.addProperty("imagen", foto(req, c));
            JsonArray topics = new JsonArray();
            topics.add("ALL");
            // Spaces are dropped from the chain name, so a cadena of "A B" gives the topic
            // "AB-ALL".
            if (!str(c, "cadena").isEmpty()) topics.add(str(c, "cadena").replace(" ", "") + "-ALL");
            if (!str(c, "idEstablecimiento").isEmpty()) topics.add(str(c, "idEstablecimiento"));
            o.add("stringTopics", topics);
            return o;
        });

        // StepFiveConfirmOnboardingActivity goes on only on code 1.
        b.post("user/mov/create", req -> {
            String id = req.str("idColaborador"), correo = minus(req.str("email")), pin = req.str("pin");
            JsonObject c = s.first("colaboradores", "idColaborador", id);
            if (c == null) return Backend.reply(0, "Colaborador desconocido");
            // The duplicate check runs before the format check, so a taken account answers "ya
            // tiene cuenta" even when the new PIN is also bad.
            if (s.first("usuarios", "idColaborador", id) != null || usuario(s, correo) != null) return Backend.reply(0, "El colaborador ya tiene cuenta");
            // The PIN must be exactly four digits: "0123" passes, while "123" or "12345" fails
            // with code 0.
            if (correo.isEmpty() || pin == null || !pin.matches("\\d{4}")) return Backend.reply(0, "Correo o PIN no válido");
            JsonObject u = new JsonObject();
            u.addProperty("correo", correo);
            u.addProperty("pin", pin);
            u.addProperty("idColaborador", id);
            u.addProperty("numero", req.str("phone"));
            u.addProperty("sistema", req.str("plattform"));
            u.addProperty("token", req.str("fireToken"));
            s.table("usuarios").add(u);
            return Backend.reply(1, identidad(c));
        });

        // A new code on every call (the SMS itself can't be sent from here).
        b.get("user/mov/check-phone", req -> {
            // The phone number is the path after the prefix, as in check-phone/5512345678, and
            // must be exactly ten digits.
            if (!req.rest.matches("\\d{10}")) return Backend.reply(0, "Número no válido");
            JsonObject o = Backend.reply(1, null);
            // Zero-padded, so a draw of 42 gives "0042"; the code is not stored, so no later call
            // checks it.
            o.addProperty("codigo", String.format("%04d", RANDOM.nextInt(10000)));
            return o;
        });

        // Registration step 1 (StepTwoOnboardingActivity) sends the collaborator id as "idColaborador".
        b.post("user/mov/check-id", req -> {
            String id = req.str("idColaborador");
            JsonObject c = s.first("colaboradores", "idColaborador", id);
            if (c == null) return Backend.reply(0, "No existe el colaborador");
            if (s.first("usuarios", "idColaborador", id) != null) return Backend.reply(0, "El colaborador ya está registrado");
            return Backend.reply(1, identidad(c));
        });

        b.post("user/mov/check-mail", req -> {
            JsonObject u = usuario(s, cuenta(req));
            JsonObject o = Backend.reply(u == null ? 0 : 1, null);
            // The photo URL lets the app show the account's picture before the PIN is entered; an
            // unknown e-mail gets code 0 and "".
            o.addProperty("imagen", u == null ? "" : foto(req, colaborador(s, u)));
            return o;
        });

        b.post("user/mov/update-photo", req -> {
            JsonObject c = colaborador(s, usuarioExistente(s, cuenta(req)));
            String base = req.str("base");
            // A blank or missing "base" clears the photo, since foto then returns "". Otherwise
            // the file name carries the current milliseconds, so each upload gets a new name.
            String nombre = base == null || base.trim().isEmpty() ? ""
                    : "foto-" + str(c, "idColaborador") + "-" + System.currentTimeMillis() + ".jpg";
            if (!nombre.isEmpty()) Images.upload(b, req, nombre, base);
            c.addProperty("imagen", nombre);
            return Backend.reply(1, foto(req, c));
        });

        b.post("user/mov/update-pin", req -> {
            JsonObject u = usuarioExistente(s, cuenta(req));
            String pin = req.str("new_pin");
            // Unlike user/mov/create, only a blank PIN is refused here, and the refusal is an
            // exception that reaches the app as a 500, not as a code.
            if (pin == null || pin.trim().isEmpty()) throw new IllegalStateException("PIN vacío");
            u.addProperty("pin", pin);
            return Backend.reply(1, null);
        });

        b.post("userm/logoutapp", req -> {
            JsonObject u = usuario(s, cuenta(req));
            // An unknown account still gets code 1, so logging out never fails.
            if (u != null) u.remove("token");
            return Backend.reply(1, null);
        });

        // TarjetaTrabajadorActivity: code 1 with the URL, or -1 with a message it shows.
        b.post("userm/obtenerfoto", req -> {
            JsonObject u = usuario(s, cuenta(req));
            if (u == null) return Backend.reply(-1, "Usuario no encontrado");
            String url = foto(req, colaborador(s, u));
            return url.isEmpty() ? Backend.reply(-1, "No tienes foto de perfil") : Backend.reply(1, url);
        });

        b.post("userm/tarjeta", req -> {
            JsonObject c = s.first("colaboradores", "idColaborador", req.str("idColaborador"));
            if (c == null) return Backend.reply(-1, "Colaborador no encontrado");
            // The URL is built from the collaborator id alone.
            return Backend.reply(1, Images.url(req, "tarjeta-" + str(c, "idColaborador") + ".png"));
        });

        // Read by DatosGeneralesFragment (every key) and TarjetaTrabajadorActivity (fechaAlta).
        b.get("colaborador/mov/info", req -> {
            // The collaborator id comes from the path, as in colaborador/mov/info/123.
            JsonObject c = s.first("colaboradores", "idColaborador", req.rest);
            if (c == null) return Backend.reply(0, "Colaborador no encontrado");
            // The copy keeps the remove and the added keys below from changing the stored record.
            JsonObject d = c.deepCopy();
            d.remove("imagen");
            // Falls back to the "correo" field, and to "" when that is missing too.
            if (!d.has("email")) d.addProperty("email", str(c, "correo"));
            d.addProperty("idSQL", str(c, "idColaborador"));
            return Backend.reply(1, d);
        });

        // BuzonActivity: code 3 is the only failure it shows. An anonymous message keeps no sender.
        b.post("mailbox/add", req -> {
            String tipo = req.str("tipo"), comentario = req.str("comentario");
            // tipo must be a single digit from 1 to 5 and the comment must not be blank; anything
            // else is code 3.
            if (tipo == null || !tipo.matches("[1-5]") || comentario == null || comentario.trim().isEmpty())
                return Backend.reply(3, "Seleccione el tipo y escriba su comentario");
            JsonObject m = new JsonObject();
            m.addProperty("id", s.nextId("buzon", "id"));
            m.addProperty("tipo", tipo);
            m.addProperty("comentario", comentario);
            // Only the exact string "1" makes a message anonymous; "true" or a missing value keeps
            // the sender's id and e-mail.
            m.addProperty("anonimo", "1".equals(req.str("anonimo")));
            if (!"1".equals(req.str("anonimo"))) {
                m.addProperty("idSqlColaborador", req.str("idSqlColaborador"));
                m.addProperty("email", req.str("email"));
            }
            // Local date and time in ISO form, without a zone.
            m.addProperty("fecha", LocalDateTime.now().toString());
            s.table("buzon").add(m);
            return Backend.reply(1, m.get("id"));
        });

        // Home card: this month's objective of the collaborator's establishment, from its sales records.
        b.post("establecimientomobile/objetivos", req -> {
            JsonObject c = s.first("colaboradores", "idColaborador", req.str("idCol"));
            LocalDate hoy = LocalDate.now();
            // Only the record for the current month is used; with none, or an unknown
            // collaborator, the answer is code 0.
            JsonObject v = c == null ? null : ventas(s, str(c, "idEstablecimiento"), hoy.getMonthValue());
            if (v == null) return Backend.reply(0, "Sin objetivos de venta");
            int mes = v.get("presupuesto").getAsInt(), real = v.get("contable").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("sucursal", str(c, "idEstablecimiento"));
            // The monthly budget spread over the days of this month: 31000 in a 31-day month gives
            // 1000.
            o.addProperty("dia", Math.round((float) mes / hoy.lengthOfMonth()));
            o.addProperty("mes", mes);
            o.addProperty("acumulado", porcentaje(real, mes));
            o.addProperty("ultimaActualizacion", hoy.format(DIA));
            o.addProperty("cumplido", real);
            return Backend.reply(1, o);
        });

        // The year so far, month by month, with its totals.
        b.post("establecimientomobile/objetivos/historial", req -> {
            String sucursal = req.str("sucursal");
            LocalDate hoy = LocalDate.now();
            JsonArray meses = new JsonArray();
            int objetivo = 0, alcanzado = 0;
            // Months from January to the current one; a month with no sales record is skipped and
            // adds nothing to the totals.
            for (int m = 1; m <= hoy.getMonthValue(); m++) {
                JsonObject v = ventas(s, sucursal, m);
                if (v == null) continue;
                int p = v.get("presupuesto").getAsInt(), r = v.get("contable").getAsInt();
                objetivo += p;
                alcanzado += r;
                JsonObject o = new JsonObject();
                // The Spanish month name in capitals, so month 3 gives "MARZO".
                o.addProperty("mes", hoy.withMonth(m).getMonth().getDisplayName(TextStyle.FULL, new Locale("es")).toUpperCase());
                o.addProperty("cantidadPresupuestada", p);
                o.addProperty("cantidadContable", r);
                o.addProperty("porcentaje", porcentaje(r, p));
                meses.add(o);
            }
            if (meses.size() == 0) return Backend.reply(0, "Sin historial de ventas");
            JsonObject h = new JsonObject();
            h.addProperty("anio", String.valueOf(hoy.getYear()));
            h.addProperty("totalObjetivo", objetivo);
            h.addProperty("totalAlcanzado", alcanzado);
            h.addProperty("resultadoAnio", porcentaje(alcanzado, objetivo));
            h.add("objetivosMes", meses);
            return Backend.reply(1, h);
        });
    }

    /** The app account of an e-mail (stored in lower case), or null. */
    private static JsonObject usuario(Store s, String correo) {
        return s.first("usuarios", "correo", minus(correo));
    }

    private static JsonObject usuarioExistente(Store s, String correo) {
        JsonObject u = usuario(s, correo);
        if (u == null) throw new IllegalStateException("Cuenta desconocida");
        return u;
    }

    private static JsonObject colaborador(Store s, JsonObject usuario) {
        return s.first("colaboradores", "idColaborador", str(usuario, "idColaborador"));
    }

    /** The account e-mail, whichever name the call gives it. */
    private static String cuenta(Backend.Req req) {
        // The first of these keys that has a non-null value wins, so "account" is used before
        // "email" when a call sends both.
        for (String k : new String[]{"account", "usuario", "correo", "email"}) if (req.str(k) != null) return req.str(k);
        return null;
    }

    private static JsonObject identidad(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"idColaborador", "nombre", "primerApellido", "segundoApellido", "idEntityColaborador", "idCompania"})
            o.add(k, c.get(k));
        return o;
    }

    static String nombreCompleto(JsonObject c) {
        // Only the ends are trimmed: without primerApellido the result keeps two spaces between
        // nombre and segundoApellido.
        return (str(c, "nombre") + " " + str(c, "primerApellido") + " " + str(c, "segundoApellido")).trim();
    }

    /** The profile photo's URL, or "" when there is none. */
    private static String foto(Backend.Req req, JsonObject c) {
        String imagen = c == null ? "" : str(c, "imagen");
        return imagen.isEmpty() ? "" : Images.url(req, imagen);
    }

    private static JsonObject ventas(Store s, String sucursal, int mes) {
        // Returns the first record of that branch whose "mes" equals the month number; later
        // duplicates are ignored.
        for (JsonObject v : s.where("ventasSucursal", "sucursal", sucursal)) if (v.get("mes").getAsInt() == mes) return v;
        return null;
    }

    private static double porcentaje(int parte, int total) {
        // A percentage to one decimal: 2 of 3 gives round(666.67) = 667, then 66.7. A total of 0
        // gives 0 instead of dividing by zero.
        return total == 0 ? 0 : Math.round(parte * 1000.0 / total) / 10.0;
    }

    private static String minus(String text) {
        // Locale.ROOT keeps lower-casing the same whatever the machine's default locale; null
        // becomes "".
        return text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
    }

    static String str(JsonObject o, String field) {
        // A missing field or a JSON null reads as "", so callers compare and concatenate without
        // null checks.
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}
