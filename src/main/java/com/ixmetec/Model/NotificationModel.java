/*
 * Holds one notification as four strings set only in the constructor. NotificationTask builds
 * these from query rows and later parses idServicio as an integer, where "0", the coalesced value
 * for no service, hides the booking button.
 */
package com.ixmetec.Model;

public class NotificationModel {

    private String idNotificacion;
    private String titulo;
    private String mensaje;
    private String idServicio;

    public NotificationModel(String idNotificacion, String titulo, String mensaje, String idServicio) {
        this.idNotificacion = idNotificacion;
        this.titulo = titulo;
        this.mensaje = mensaje;
        this.idServicio = idServicio;
    }

    public String getIdNotificacion() {
        return idNotificacion;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getIdServicio() {
        return idServicio;
    }
}
