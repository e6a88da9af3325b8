/*
 * Holds the server's HTTP API addresses as string constants, each made by appending a relative
 * path to the single base address SERVIDOR. The paths group by their first segment, such as user,
 * family, scholarship, prizes, reconocimiento, social, beneficios and ticket-purchase. Joining is
 * plain string concatenation with no escaping or slash handling. Each value is exactly base plus
 * path, and any id or query a request needs must be added to the string afterwards.
 */
package com.velnelor.sahfer.androidgesrh.statics;

/**
 * Every member is a static field, and SERVIDOR has to stay declared above the URLs because Java
 * rejects a static initializer that names a field declared further down. SERVIDOR comes from a
 * property, so it isn't a compile-time constant and none of these fields is inlined into other
 * classes. Each read goes through this class, and all values are fixed when the class is
 * initialized.
 */
public class Url {

    /**
     * Every public URL below is built from this one. The server is read once, when this class is
     * loaded, from the system property "servidor"; without it the default is
     * "https://www.hr-portal.example/".
     */
    private static final String SERVIDOR = System.getProperty("servidor", "https://www.hr-portal.example/");
    public static final String INICIAR_SESION = SERVIDOR + "user/mov/login";
    public static final String AGREGAR_USUARIO = SERVIDOR + "user/mov/create";
    public static final String VALIDAR_USUARIO = SERVIDOR + "user/mov/check-phone";
    public static final String ACTUALIZAR_PIN = SERVIDOR + "user/mov/update-pin";
    public static final String VALIDAR_NOMBRE_COLABORADOR = SERVIDOR + "user/mov/check-id";
    public static final String VALIDAR_CORREO = SERVIDOR + "user/mov/check-mail";
    public static final String SUBIR_FOTO = SERVIDOR + "user/mov/update-photo";
    public static final String CERRAR_SESION = SERVIDOR + "userm/logoutapp";
    public static final String OBTENER_TOPICS = SERVIDOR + "userm/topicsandroid";
    public static final String OBTENER_FOTO = SERVIDOR + "userm/obtenerfoto";
    public static final String OBTENER_URL_TARJETA = SERVIDOR + "userm/tarjeta";

    public static final String OBTENER_LISTA_ESTABLECIMIENTOS = SERVIDOR + "/cadena/mov/establecimientos";

    public static final String OBTENER_FAMILIAR_POR_COLABORADOR = SERVIDOR + "family/mov/list";
    public static final String OBTENER_FAMILIAR_NOM_POR_COLABORADOR = SERVIDOR + "family/mov/nom/list";
    public static final String ENVIAR_FAMILIAR = SERVIDOR + "family/mov/add";
    public static final String ELIMINAR_FAMILIAR = SERVIDOR + "family/mov/delete";

    public static final String OBTENER_ESCOLARIDAD = SERVIDOR + "scholarship/mov/list";
    public static final String OBTENER_ESCOLARIDAD_NOM = SERVIDOR + "scholarship/mov/nom/list";
    public static final String GUARDAR_GRADOS_ACADEMICOS = SERVIDOR + "scholarship/mov/add";
    public static final String OBTENER_NIVELES_ESCOLARIDAD = SERVIDOR + "scholarship/import/nivel";
    public static final String OBTENER_ESPECIALIDAD_ESCOLARIDAD = SERVIDOR + "scholarship/import/especialidad";
    public static final String OBTENER_INSTITUCION_ESCOLARIDAD = SERVIDOR + "scholarship/import/institucion";

    /**
     * The first three prize URLs end with '/', so text appended to them forms one more path
     * segment; for example, OBTENER_MOVIMIENTOS_CUENTA + "42" ends in
     * 'mov/prizes/account-movements/42'. ENVIAR_PREMIO has no trailing slash.
     */
    public static final String OBTENER_MOVIMIENTOS_CUENTA = SERVIDOR + "mov/prizes/account-movements/";
    public static final String OBTENER_MYLISTA_PREMIOS = SERVIDOR + "mov/prizes/redemptions/";
    public static final String OBTENER_LISTA_PREMIOS = SERVIDOR + "mov/prizes/available-list/";
    public static final String ENVIAR_PREMIO = SERVIDOR + "mov/prizes/exchange";

    public static final String OBTENER_LISTA_NEDOCIOS = SERVIDOR + "establecimiento/negocios";
    /**
     * Uses the same base path as OBTENER_LISTA_NEDOCIOS plus 'sucursales/', and its trailing slash
     * leaves room for an appended segment.
     */
    public static final String OBTENER_LISTA_NEDOCIOS_ID = SERVIDOR + "establecimiento/negocios/sucursales/";

    public static final String OBTENER_INDICADORES_DESEMPENO = SERVIDOR + "performance/mboard";
    public static final String OBTENER_PERIODOS = SERVIDOR + "performance/mperiods";
    public static final String OBTENER_OBJETIVOS_VENTA = SERVIDOR + "establecimientomobile/objetivos";
    public static final String OBTENER_HISTORIAL_OBJETIVOS_VENTA = SERVIDOR + "establecimientomobile/objetivos/historial";

    /**
     * Ends with '/', as does OBTENER_RECONOCIMIENTOS_NUMEROS, unlike the other recognition URLs,
     * so only these two take an appended segment directly.
     */
    public static final String OBTENER_LISTA_COMPORTAMIENTOS = SERVIDOR + "reconocimiento/mov/comportamientos/lista/";
    public static final String OBTENER_LISTA_VALORES = SERVIDOR + "reconocimiento/mov/valores/lista";
    public static final String ENVIAR_RECONOCIMIENTO = SERVIDOR + "reconocimiento/mov/enviar";
    public static final String OBTENER_RECONOCIMIENTOS = SERVIDOR + "reconocimiento/mov/lista";
    public static final String OBTENER_RECONOCIMIENTOS_NUMEROS = SERVIDOR + "reconocimiento/mov/totales/";
    public static final String GUARDAR_PUBLICACION = SERVIDOR + "social/publication/add";
    public static final String OBTENER_PUBLICACIONES = SERVIDOR + "social/mov/publications";
    public static final String OBTENER_COLABORADORES = SERVIDOR + "social/colaboradores";
    public static final String OBTENER_PUBLICACIONES_PENDIENTES = SERVIDOR + "social/publications/collaborator/pending";
    public static final String OBTENER_PUBLICACIONES_COLAB = SERVIDOR + "social/mov/publications/collaborator";

    public static final String LIKED_PUBLICACION = SERVIDOR + "social/publication/like";
    public static final String OBTENER_COMENTARIOS = SERVIDOR + "social/comments";
    public static final String ENVIAR_COMENTARIO = SERVIDOR + "social/comment";
    public static final String OBTENER_TIPOSTRAMITES = SERVIDOR + "tramite/tipos";
    public static final String REALIZAR_TRAMITE = SERVIDOR + "tramite/send";

    /**
     * Notification URLs sit under two prefixes: 'notificacionesmobile' here and at
     * CARGAR_MAS_NOTIFICACIONES, and 'messaging/mov' below. Each prefix has its own read and
     * delete paths.
     */
    public static final String LEER_NOTIFICACION = SERVIDOR + "notificacionesmobile/leido";
    public static final String ELIMINAR_NOTIFICACION = SERVIDOR + "notificacionesmobile/eliminar";

    public static final String OBTENER_NOTIFICACIONES = SERVIDOR + "messaging/mov/notifications";
    public static final String VER_NOTIFICACION = SERVIDOR + "messaging/mov/notification/see";
    public static final String BORRAR_NOTIFICACION = SERVIDOR + "messaging/mov/notification/delete";

    public static final String OBTENER_FORMACION_GES = SERVIDOR + "acadmob/formacionges";

    public static final String OBTENER_LISTA_ACTUALIDADES = SERVIDOR + "actualidad/mov/lista";
    public static final String OBTENER_IMAGENES_ACTUALIDAD = SERVIDOR + "actualidad/imagenes";

    public static final String CARGAR_MAS_NOTIFICACIONES = SERVIDOR + "notificacionesmobile/cargarmas";

    public static final String CARGAR_CURSOS = SERVIDOR + "capacitacionmobile/cursos";
    public static final String INSCRIBIR_CURSO = SERVIDOR + "capacitacionmobile/curso/inscribir";
    public static final String OBTENER_CAUSAS_RECHAZO = SERVIDOR + "capacitacionmobile/rechazo/causas";
    /**
     * Ends with '/' for an appended segment, as does OBTENER_DATOS_ADICIONALES_EXISTENTES below.
     */
    public static final String OBTENER_MYLISTA_CURSOS = SERVIDOR + "capacitacionmobile/colaborador/cursos/";

    public static final String OBTENER_DATOS_PERSONALES = SERVIDOR + "colaborador/mov/info";
    public static final String OBTENER_DATOS_ADICIONALES_EXISTENTES = SERVIDOR + "colaborador/mov/info/adicional/";
    public static final String ENVIAR_DATOS_ADICIONALES = SERVIDOR + "colaborador/mov/adicional/registrar";

    public static final String BENEFICIO_VALIDO_EN = SERVIDOR + "beneficios/mov/valido";
    public static final String CONSUMIR_BENEFICIO = SERVIDOR + "beneficios/mov/consumir";
    public static final String OBTENER_BENEFICIOS = SERVIDOR + "beneficios/mov/lista";
    public static final String DETALLE_BENEFICIO = SERVIDOR + "beneficios/mov/detalle";
    /**
     * Ends with '?', so whatever is appended becomes the query string; adding "id=5" yields a URL
     * ending in 'index.php?id=5'. Nothing here escapes the parameters, so they must already be
     * URL-encoded.
     */
    public static final String GENERAR_CUPON = SERVIDOR + "incentivo/index.php/index.php?";
    public static final String ENVIAR_DATOS_PERSONALES = SERVIDOR + "colaborador/mov/update";
    public static final String ENVIAR_BUZON = SERVIDOR + "mailbox/add";

    /**
     * Ends with '/' for an appended segment; the two validation URLs after it don't.
     */
    public static final String GET_TICKETS_COL = SERVIDOR + "ticket-purchase/collaborator/";
    public static final String VALIDATE_INFO_TICKET   = SERVIDOR + "ticket-purchase/validate";
    public static final String VERIFICATE_INFO_TICKET = SERVIDOR + "ticket-purchase/verificate";
}
