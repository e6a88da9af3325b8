/* Part of the backend stand-in (see Backend): personal data, relatives, schooling, GES training and benefits. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

class PersonalApi {

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /** Benefit dates, in a form that java.util.Date(String) reads (DetalleBeneficioActivity). */
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final String[] EDITABLES = {"dirCalle", "dirNumeroInterior", "dirNumeroExterior", "dirColonia",
            "dirCodigoPostal", "telefono1", "telefono2", "dirLocalidad", "estadoCivil", "email"};

    static void register(Backend b) {
        Store s = b.store;

        // DatosGeneralesFragment: 1 saved, 0 unknown collaborator, -2 a value it won't keep.
        b.post("colaborador/mov/update", req -> {
            JsonObject c = s.first("colaboradores", "idColaborador", req.str("idSQL"));
            JsonObject u = s.first("usuarios", "correo", String.valueOf(req.str("usuario")).toLowerCase());
            if (c == null || u == null || !CoreApi.str(u, "idColaborador").equals(req.str("idSQL"))) return Backend.reply(0, "Colaborador no encontrado");
            String civil = req.str("estadoCivil"), email = req.str("email");
            if (civil != null && !civil.matches("[SCDUO]") || email != null && !email.isEmpty() && !email.contains("@"))
                return Backend.reply(-2, "Datos no válidos");
            for (String k : EDITABLES) if (req.str(k) != null) c.addProperty(k, req.str(k));
            return Backend.reply(1, "Datos guardados");
        });

        b.get("colaborador/mov/info/adicional", req -> {
            if (s.first("colaboradores", "idColaborador", req.rest) == null) return error("Colaborador no encontrado");
            return Backend.reply(1, lista(s.where("datosAdicionales", "idColaborador", req.rest)));
        });

        // Body without a "data" wrapper: {"datos":[DatoAdicional...],"idColaborador":...}.
        b.post("colaborador/mov/adicional/registrar", req -> {
            String id = req.str("idColaborador");
            JsonElement datos = req.body.get("datos");
            if (s.first("colaboradores", "idColaborador", id) == null || datos == null || !datos.isJsonArray()) return error("Colaborador no encontrado");
            for (JsonElement e : datos.getAsJsonArray()) {
                String valor = e.isJsonObject() ? CoreApi.str(e.getAsJsonObject(), "valorCampo") : "";
                if (valor.isEmpty() || valor.startsWith("Seleccione")) return error("Seleccione una opción");
            }
            for (JsonElement e : datos.getAsJsonArray()) {
                JsonObject d = e.getAsJsonObject(), campo = null;
                for (JsonObject o : s.where("datosAdicionales", "idColaborador", id))
                    if (CoreApi.str(o, "idCampo").equals(CoreApi.str(d, "idCampo"))) campo = o;
                if (campo == null) {
                    campo = new JsonObject();
                    campo.addProperty("idColaborador", id);
                    campo.addProperty("idCampo", CoreApi.str(d, "idCampo"));
                    campo.addProperty("nombreCampo", CoreApi.str(d, "nombreCampo"));
                    s.table("datosAdicionales").add(campo);
                }
                campo.addProperty("valorCampo", CoreApi.str(d, "valorCampo"));
            }
            return Backend.reply(1, "Información registrada");
        });

        // The payroll lists: data must be a real array (getJSONArray).
        b.get("family/mov/nom/list", req -> nomina(s, req.rest, true));
        b.get("scholarship/mov/nom/list", req -> nomina(s, req.rest, false));

        // The app's lists: data is a real array, as the payroll lists'.
        b.post("family/mov/list", req -> {
            if (s.first("colaboradores", "idColaborador", req.str("idSqlColaborador")) == null) return Backend.reply(3, "Colaborador no encontrado");
            return Backend.reply(1, familiares(s.where("familiares", "idColaborador", req.str("idSqlColaborador"))));
        });
        b.post("scholarship/mov/list", req -> {
            if (s.first("colaboradores", "idColaborador", req.str("idSqlColaborador")) == null) return Backend.reply(-1, "Colaborador no encontrado");
            return Backend.reply(1, escolaridad(s, s.where("escolaridad", "idColaborador", req.str("idSqlColaborador"))));
        });

        // Its code is never checked and data is always parsed as a list, so it is an array even when empty.
        b.post("acadmob/formacionges", req -> {
            JsonObject c = s.first("colaboradores", "idColaborador", req.str("idSqlColaborador"));
            JsonArray cursos = new JsonArray();
            for (JsonObject f : s.where("formacionGES", "claveTrabajador", req.str("idSqlColaborador"))) {
                JsonObject o = f.deepCopy();
                o.addProperty("nombreCompleto", CoreApi.nombreCompleto(c));
                cursos.add(o);
            }
            return Backend.reply(c == null ? 0 : 1, cursos);
        });

        b.post("scholarship/import/nivel", req -> Backend.reply(1, lista(s.table("nivelesAcademicos"))));
        b.post("scholarship/import/institucion", req -> Backend.reply(1, lista(s.table("instituciones"))));
        b.post("scholarship/import/especialidad", req -> Backend.reply(1, lista(s.table("especialidades"))));

        // Add, or edit when the body carries the relative's "id" (EditarFamiliarActivity uses the same path).
        b.post("family/mov/add", req -> {
            String idCol = req.str("idColaborador"), nombre = req.str("nombre");
            LocalDate nacimiento = fecha(req.str("fecha"));
            if (s.first("colaboradores", "idColaborador", idCol) == null || nombre == null || nombre.trim().isEmpty() || nacimiento == null)
                return Backend.reply(3, "Datos incompletos");
            JsonObject f;
            if (req.str("id") != null) {
                f = s.first("familiares", "id", req.str("id"));
                if (f == null || !CoreApi.str(f, "idColaborador").equals(idCol) || f.get("estatusValidado").getAsInt() != 0)
                    return Backend.reply(3, "Solo se puede editar un familiar pendiente de validar");
            } else {
                JsonObject p = s.first("parentescos", "idParentesco", req.str("idparentesco"));
                if (p == null) return Backend.reply(3, "Parentesco no válido");
                f = new JsonObject();
                f.addProperty("id", String.valueOf(s.nextId("familiares", "id")));
                f.addProperty("idColaborador", idCol);
                f.addProperty("idParentesco", p.get("idParentesco").getAsInt());
                f.addProperty("parentesco", CoreApi.str(p, "parentesco"));
                f.addProperty("estatusValidado", 0);
                f.addProperty("motivoRechazo", "");
                s.table("familiares").add(f);
            }
            JsonObject nivel = s.first("nivelesAcademicos", "idNivel", req.str("nivelEscolar"));
            if (nivel != null) {
                f.addProperty("idNivel", nivel.get("idNivel").getAsInt());
                f.addProperty("nivel", CoreApi.str(nivel, "descripcionNivel"));
            } else if (!f.has("idNivel")) {
                f.addProperty("idNivel", -1);
                f.addProperty("nivel", "");
            }
            f.addProperty("nombre", nombre.trim());
            f.addProperty("fechaNacimiento", nacimiento.format(DMY));
            f.addProperty("ocupacion", texto(req, "ocupacion"));
            f.addProperty("gastosMedicos", "S".equals(req.str("tieneGastosMedicos")) ? "S" : "N");
            f.addProperty("porcentajeGastos", "S".equals(req.str("tieneGastosMedicos")) ? entero(req, "porcentajeGastos") : 0);
            f.addProperty("gradoEscolar", texto(req, "gradoEscolar"));
            f.addProperty("usuarioMovil", texto(req, "usuario"));
            return Backend.reply(1, f.get("id"));
        });

        // Only a relative the app added and the company has not validated can go.
        b.post("family/mov/delete", req -> {
            JsonObject f = s.first("familiares", "id", req.str("id"));
            if (f == null || f.get("estatusValidado").getAsInt() == 1) return Backend.reply(0, "No se puede eliminar");
            s.table("familiares").remove(f);
            return Backend.reply(1, "Familiar eliminado");
        });

        b.post("scholarship/mov/add", req -> {
            String idCol = req.str("idSqlColaborador");
            JsonObject nivel = s.first("nivelesAcademicos", "idNivel", req.str("idnivel"));
            int entrada = entero(req, "entrada"), salida = entero(req, "salida");
            if (s.first("colaboradores", "idColaborador", idCol) == null || nivel == null
                    || s.first("instituciones", "idInstitucion", req.str("institucion")) == null
                    || s.first("especialidades", "idEspecialidad", req.str("especialidad")) == null
                    || s.first("estatusEscolares", "estatusEscolar", req.str("estatus")) == null
                    || entrada <= 0 || salida != 0 && salida < entrada)
                return Backend.reply(3, "Datos no válidos");
            JsonObject e = new JsonObject();
            e.addProperty("id", String.valueOf(s.nextId("escolaridad", "id")));
            e.addProperty("idColaborador", idCol);
            e.addProperty("idNivel", nivel.get("idNivel").getAsInt());
            e.addProperty("nivel", CoreApi.str(nivel, "descripcionNivel"));
            e.addProperty("idInstitucion", req.str("institucion"));
            e.addProperty("anioIngreso", entrada);
            e.addProperty("anioEgreso", salida);
            e.addProperty("aniosCursados", entero(req, "anios"));
            e.addProperty("idDocumento", req.str("documento"));
            e.addProperty("idEspecialidad", req.str("especialidad"));
            e.addProperty("numeroDocumento", texto(req, "numeroDocumento"));
            e.addProperty("estatusEscolar", entero(req, "estatus"));
            e.addProperty("otroDocumento", texto(req, "otro"));
            e.addProperty("usuarioMovil", texto(req, "usuario"));
            e.addProperty("estatusValidado", 0);
            e.addProperty("motivosRechazo", "");
            s.table("escolaridad").add(e);
            return Backend.reply(1, e.get("id"));
        });

        // The collaborator's benefits still in force and not yet used.
        b.post("beneficios/mov/lista", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject i : s.where("beneficios", "idColaborador", req.str("idSqlColaborador"))) {
                if (!vigente(s, i)) continue;
                JsonObject validoen = new JsonObject();
                if (i.has("cadena")) validoen.add("cadena", i.get("cadena"));
                JsonObject incentivo = new JsonObject();
                incentivo.add("id", i.get("id"));
                incentivo.add("fecha_vigencia", i.get("fecha_vigencia"));
                incentivo.addProperty("valor", valor(i));
                incentivo.add("cod_identificador", i.get("cod_identificador"));
                incentivo.add("tipo", i.get("tipo"));
                JsonObject o = new JsonObject();
                o.add("validoen", validoen);
                o.add("incentivo", incentivo);
                out.add(o);
            }
            return Backend.reply(1, out);
        });

        b.post("beneficios/mov/detalle", req -> {
            JsonObject i = s.first("beneficios", "id", req.str("idIncentivo"));
            if (i == null) return Backend.reply(0, "Beneficio no encontrado");
            JsonObject o = new JsonObject();
            for (String k : new String[]{"variable_incentivo", "valor", "tipo", "descripcion", "uso", "fecha_emicion", "fecha_vigencia"})
                o.add(k, i.get(k));
            return Backend.reply(1, o);
        });

        // Where the benefit is valid: one list, named by "validoen", with one entry or several.
        b.post("beneficios/mov/valido", req -> {
            JsonObject i = s.first("beneficios", "id", req.str("idIncentivo"));
            if (i == null) return Backend.reply(0, "Beneficio no encontrado");
            boolean cadenas = CoreApi.str(i, "validoen").equals("cadenas");
            JsonArray lugares = new JsonArray();
            for (JsonElement l : i.getAsJsonArray("lugares")) {
                JsonObject o = new JsonObject();
                o.add(cadenas ? "descripcionCadena" : "descripEstablecimiento", l);
                lugares.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("validoen", i.get("validoen"));
            o.add(cadenas ? "listaCadenas" : "listaEstablecimientos", lugares);
            return Backend.reply(1, o);
        });

        // Uses the benefit, for a relative ("familiar", "parentezco") or, without them, for the collaborator.
        // data.url is only the coupon's query, which the app appends to the coupon generator's address.
        b.post("beneficios/mov/consumir", req -> {
            String idCol = req.str("idSqlColaborador");
            JsonObject i = s.first("beneficios", "id", req.str("idIncentivo"));
            JsonObject c = s.first("colaboradores", "idColaborador", idCol);
            if (i == null || c == null || !CoreApi.str(i, "idColaborador").equals(idCol) || !vigente(s, i))
                return error("El beneficio ya no está disponible");
            String familiar = req.str("familiar") == null ? CoreApi.nombreCompleto(c) : req.str("familiar");
            String parentesco = req.str("familiar") == null ? "TITULAR" : String.valueOf(req.str("parentezco"));
            JsonObject u = new JsonObject();
            u.add("idIncentivo", i.get("id"));
            u.addProperty("idColaborador", idCol);
            u.addProperty("familiar", familiar);
            u.addProperty("parentesco", parentesco);
            u.addProperty("fecha", LocalDateTime.now().toString());
            s.table("beneficiosConsumidos").add(u);
            JsonObject o = new JsonObject();
            o.addProperty("url", "id=" + CoreApi.str(i, "id") + "&familiar=" + limpio(familiar) + "&parentesco=" + limpio(parentesco));
            return Backend.reply(1, o);
        });

        // The coupon generator (Url.GENERAR_CUPON): an image for a benefit that was used.
        b.get("incentivo/index.php/index.php", req -> {
            if (s.first("beneficiosConsumidos", "idIncentivo", req.query.get("id")) == null)
                throw new IllegalArgumentException("no coupon for benefit " + req.query.get("id"));
            return Images.solid("cupon-" + req.query.get("id") + "-" + req.query.get("familiar") + ".png");
        });
    }

    /** {"code":-1,"codeTxt":...}: the error these screens read. */
    private static JsonObject error(String text) {
        JsonObject o = Backend.reply(-1, null);
        o.addProperty("codeTxt", text);
        return o;
    }

    private static JsonObject nomina(Store s, String idCol, boolean familia) {
        if (s.first("colaboradores", "idColaborador", idCol) == null) return error("Colaborador no encontrado");
        return Backend.reply(1, familia ? familiares(s.where("familiaresNom", "idColaborador", idCol))
                : escolaridad(s, s.where("escolaridadNom", "idColaborador", idCol)));
    }

    private static JsonArray lista(Iterable<? extends JsonElement> records) {
        JsonArray out = new JsonArray();
        for (JsonElement e : records) out.add(e.deepCopy());
        return out;
    }

    /** Relatives with their age as of today. */
    private static JsonArray familiares(List<JsonObject> records) {
        JsonArray out = new JsonArray();
        for (JsonObject f : records) {
            JsonObject o = f.deepCopy();
            LocalDate nacimiento = fecha(CoreApi.str(f, "fechaNacimiento"));
            o.addProperty("edad", nacimiento == null ? 0 : Period.between(nacimiento, LocalDate.now()).getYears());
            out.add(o);
        }
        return out;
    }

    /** School records with the name of their status. */
    private static JsonArray escolaridad(Store s, List<JsonObject> records) {
        JsonArray out = new JsonArray();
        for (JsonObject e : records) {
            JsonObject o = e.deepCopy();
            o.addProperty("estatusEscolarDesc", CoreApi.str(s.first("estatusEscolares", "estatusEscolar", CoreApi.str(e, "estatusEscolar")), "descripcion"));
            out.add(o);
        }
        return out;
    }

    private static boolean vigente(Store s, JsonObject incentivo) {
        return !LocalDate.parse(CoreApi.str(incentivo, "fecha_vigencia"), YMD).isBefore(LocalDate.now())
                && s.first("beneficiosConsumidos", "idIncentivo", CoreApi.str(incentivo, "id")) == null;
    }

    /** The value as the list shows it: a percentage or an amount. */
    private static String valor(JsonObject incentivo) {
        return incentivo.get("variable_incentivo").getAsInt() == 1
                ? incentivo.get("valor").getAsInt() + "%" : String.format(Locale.ROOT, "$%.2f", incentivo.get("valor").getAsDouble());
    }

    private static String texto(Backend.Req req, String name) {
        return req.str(name) == null ? "" : req.str(name);
    }

    private static int entero(Backend.Req req, String name) {
        return req.arg(name) == null || req.arg(name).isJsonNull() ? 0 : req.arg(name).getAsInt();
    }

    private static LocalDate fecha(String dmy) {
        try {
            return LocalDate.parse(dmy, DMY);
        } catch (Exception e) {
            return null;
        }
    }

    /** A coupon parameter may not hold the separators of the query the app builds from it. */
    private static String limpio(String text) {
        return text.replaceAll("[=&?]", " ").trim();
    }
}
