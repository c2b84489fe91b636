/*
 * Stores what occupies one terrain cell: an optional street, an optional site, at most one fixed
 * unit and a list of mobile units. Only the site and the fixed unit make the cell blocked; mobile
 * units never do.
 */
package com.torteno.core.model.terrain;

import com.torteno.core.model.element.Site;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;

final strictfp class TerrainCell {
  
  private Street street;
  private Site site;
  private Unit fixedUnit;
  private UnitList mobileUnits;
  
  TerrainCell() {
    // The list is created at once, so getMobileUnits never returns null.
    this.mobileUnits = new UnitList(8);
  }
  
  public Street getStreet() {
    return street;
  }
  
  public void setStreet(Street street) {
    this.street = street;
  }

  final Site getSite() {
    return site;
  }
  
  final void setSite(Site site) {
    this.site = site;
  }

  final Unit getFixedUnit() {
    return fixedUnit;
  }
  
  final void setFixedUnit(Unit unit) {
    this.fixedUnit = unit;
  }
  
  final UnitList getMobileUnits() {
    return mobileUnits;
  }
  
  final void putMobileUnit(Unit unit) {
    mobileUnits.add(unit);
  }
  
  final void delMobileUnit(Unit unit) {
    mobileUnits.remove(unit);
  }
  
  /**
   * A street or any number of mobile units alone leave the cell passable.
   */
  final boolean isBlocked() {
    return site != null || fixedUnit != null;
  }

}
