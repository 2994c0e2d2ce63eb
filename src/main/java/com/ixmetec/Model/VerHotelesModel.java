/*
 * Holds the hotel name that VerHotelesAdapter shows.
 */
package com.ixmetec.Model;

public class VerHotelesModel {

    private String nombre;

    public VerHotelesModel(String nombre) {
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }
}
