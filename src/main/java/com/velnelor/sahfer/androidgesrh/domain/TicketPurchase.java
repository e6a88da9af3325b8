/*
 * Holds one registered purchase receipt: its id, purchase date, folio, amount, the commerce with
 * its branch, branch name and brand, a photo reference, the collaborator, a creation text and the
 * points exchanged. It is a mutable bean. Each field is set and read on its own, and no field is
 * computed from another.
 */
package com.velnelor.sahfer.androidgesrh.domain;

public class TicketPurchase {

    /**
     * Numeric id. It reads as 0 until set.
     */
    private long id;
    /**
     * Dates are kept as text, and no format is parsed or checked here.
     */
    private String purchaseDate;
    private String folio;
    /**
     * Stored as a double with no rounding, so amounts may carry binary floating-point error.
     */
    private double purchaseAmount;
    private String commerce;
    /**
     * Branch code and branch name are separate fields. Setting one does not fill in the other.
     */
    private String commerceBranch;
    private String commerceBranchName;
    private String commerceBrand;
    /**
     * Stored as a plain string, so whatever the caller puts here is kept as given.
     */
    private String photography;
    private String collaborator;
    private String createdString;
    /**
     * Not derived from purchaseAmount. It holds whatever count the caller sets and reads as 0
     * until then.
     */
    private int exchangedPoints;

    public String getPhotography() {
        return photography;
    }

    public void setPhotography(String photography) {
        this.photography = photography;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public double getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(double purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    public String getCommerce() {
        return commerce;
    }

    public void setCommerce(String commerce) {
        this.commerce = commerce;
    }

    public String getCommerceBranch() {
        return commerceBranch;
    }

    public void setCommerceBranch(String commerceBranch) {
        this.commerceBranch = commerceBranch;
    }

    public String getCommerceBrand() {
        return commerceBrand;
    }

    public void setCommerceBrand(String commerceBrand) {
        this.commerceBrand = commerceBrand;
    }

    public String getCollaborator() {
        return collaborator;
    }

    public void setCollaborator(String collaborator) {
        this.collaborator = collaborator;
    }

    public String getCreatedString() {
        return createdString;
    }

    public void setCreatedString(String createdString) {
        this.createdString = createdString;
    }

    public int getExchangedPoints() {
        return exchangedPoints;
    }

    public void setExchangedPoints(int exchangedPoints) {
        this.exchangedPoints = exchangedPoints;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCommerceBranchName() {
        return commerceBranchName;
    }

    public void setCommerceBranchName(String commerceBranchName) {
        this.commerceBranchName = commerceBranchName;
    }
}
