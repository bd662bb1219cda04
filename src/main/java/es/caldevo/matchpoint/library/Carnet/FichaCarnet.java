/*
 * Holds the data shown on one card: three description lines, a name, a code, a QR payload, two
 * image ids and three loyalty values. The constructor sets every field once, and the getters only
 * read them, since the class has no setters. The personal photo id is written into idImagen, a
 * field that comes from VistaConImagen, and getIdFotoPersonal reads it back.
 */
package es.caldevo.matchpoint.library.Carnet;

import es.caldevo.matchpoint.library.VistaConImagen;

public class FichaCarnet extends VistaConImagen {

  private String descripcionLinea1;
  private String descripcionLinea2;
  private String descripcionLinea3;
  private String nombre;
  private String codigo;
  private String codigoQR;
  /**
   * The zero initializer never survives, because the only constructor always assigns this field
   * from its argument.
   */
  private int idImagenFondo = 0;



    private String loyaltyColor;
    private String loyaltyNivel;
    private String loyaltyNivelUrlImagen;


  public FichaCarnet(
      String descripcionLinea1,
      String descripcionLinea2,
      String descripcionLinea3,
      String nombre,
      String codigoQR,
      String codigo,
      int idImagen,
      int idImagenFondo,
      String loyaltyColor,
      String loyaltyNivel,
      String loyaltyNivelUrlImagen)
  {
    this.descripcionLinea1 = descripcionLinea1;
    this.descripcionLinea2 = descripcionLinea2;
    this.descripcionLinea3 = descripcionLinea3;
    this.nombre = nombre;
    this.codigo = codigo;
    this.codigoQR = codigoQR;
    // idImagen is not declared in this class; it belongs to VistaConImagen, so this constructor
    // fills the parent's field directly.
    this.idImagen = idImagen;
    this.idImagenFondo = idImagenFondo;

    this.loyaltyColor = loyaltyColor;
    this.loyaltyNivel = loyaltyNivel;
    this.loyaltyNivelUrlImagen = loyaltyNivelUrlImagen;

  }



  public String getDescripcionLinea1() {
    return descripcionLinea1;
  }

  public String getDescripcionLinea2() {
    return descripcionLinea2;
  }

  public String getDescripcionLinea3() {
    return descripcionLinea3;
  }

  public String getNombre() {
    return nombre;
  }

  public String getCodigoQR() {
    return codigoQR;
  }

  public String getCodigo() {
    return codigo;
  }
  /**
   * Returns the inherited idImagen, so the photo id given to the constructor comes back under a
   * different name.
   */
  public int getIdFotoPersonal() {
    return idImagen;
  }
  public int getIdImagenFondo() {
    return idImagenFondo;
  }


    public String getLoyaltyColor() {
        return loyaltyColor;
    }

    public String getLoyaltyNivel() {
        return loyaltyNivel;
    }

    public String getLoyaltyNivelUrlImagen() {
        return loyaltyNivelUrlImagen;
    }
}
