/*
 * Holds one reservation as four strings set only in the constructor: date, time, service name and
 * status id. MyReservAdapter shows status "1" as unconfirmed.
 */
package com.ixmetec.Model;

public class MyReservModel {

    private String fecha;
    private String hora;
    private String nombreServicio;
    private String idStatus;

    public MyReservModel(String fecha, String hora, String nombreServicio, String idStatus) {
        this.fecha = fecha;
        this.hora = hora;
        this.nombreServicio = nombreServicio;
        this.idStatus = idStatus;
    }

    public String getFecha() {
        return fecha;
    }

    public String getHora() {
        return hora;
    }

    public String getNombreServicio() {
        return nombreServicio;
    }

    public String getIdStatus() {
        return idStatus;
    }
}
