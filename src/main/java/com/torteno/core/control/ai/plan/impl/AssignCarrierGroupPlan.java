/*
 * Makes sure a carrier group exists when sea expansion is wanted, first by putting a carrier into
 * a new group and, failing that, by ordering one built when the money covers it and its escorts.
 * Expansion is wanted when the intent has no groups yet, or when its first group moves by water
 * and holds or builds a cruiser or transport ship. It stops early with SUCCESS when no air units
 * or airfields exist, or when an owned airfield already lies within helicopter range of the
 * target. The work is split over two calls by iter: the first returns null after finding no
 * carrier, and the second places the build order and returns SUCCESS.
 */
package com.torteno.core.control.ai.plan.impl;

import com.torteno.core.control.ai.plan.PlanController;
import com.torteno.core.control.ai.plan.PlanResult;
import com.torteno.core.control.ai.stat.impl.Build;
import com.torteno.core.control.ai.stat.impl.BuildList;
import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.control.ai.stat.impl.GroupList;
import com.torteno.core.model.element.Mobility;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.setup.Setup;
import com.torteno.core.model.terrain.Location;

public final strictfp class AssignCarrierGroupPlan extends AssignPlan
{
   /**
    * 0 means the next call looks for an existing carrier, 1 means it goes straight to the build
    * order; it stays 1 until reset.
    */
   private int iter;
   
   public String getAbbreviation()
   {
      return "ACAR";
   }
   
   public void reset()
   {
      iter = 0;
   }
   
   public PlanResult execute(PlanController controller)
   {
      PlanResult res = null;
      
      Setup setup = controller.getMemory().getSetup();

      GroupList groups = controller.getIntent().getGroups();

      boolean seaExpansionRequired;
      
      Location targetLocation;

      // With no groups the intent target is the destination, but only when it is not ground; a
      // ground target leaves targetLocation null, and that null is what the search helpers below
      // receive.
      if(groups.size() == 0)
      {
         seaExpansionRequired = true;
         
         Location targetIntent = controller.getIntent().getTarget();
         
         if(!controller.getMemory().isGround(targetIntent))
         {
            targetLocation = controller.getIntent().getTarget();
         }
         else
         {
            targetLocation = null;
         }
      }
      else
      {
         Group firstGroup = groups.get(0);

         // A water-borne first group needs expansion only if a cruiser or transport ship is among
         // its units or builds; any other first group never does.
         if(firstGroup.getPrimaryMobility() == Mobility.WATER)
         {
            UnitList groupUnits = firstGroup.getUnits();
            BuildList groupBuilds = firstGroup.getBuilds();

            seaExpansionRequired = false;

            for(int j = 0; j < groupUnits.size(); ++j)
            {
               UnitType groupUnitType = groupUnits.get(j).getType();

               if
               (
                  groupUnitType == setup.getUnitTypeDump().getCruiser() ||
                  groupUnitType == setup.getUnitTypeDump().getTransportShip()
               )
               {
                  seaExpansionRequired = true;

                  break;
               }
            }

            for(int j = 0; j < groupBuilds.size(); ++j)
            {
               UnitType groupBuildUnitType = groupBuilds.get(j).getUnitType();

               if
               (
                  groupBuildUnitType == setup.getUnitTypeDump().getCruiser() ||
                  groupBuildUnitType == setup.getUnitTypeDump().getTransportShip()
               )
               {
                  seaExpansionRequired = true;

                  break;
               }
            }
         }
         else
         {
            seaExpansionRequired = false;
         }
         
         // For an existing group the destination is its primary location, set even when no
         // expansion follows.
         targetLocation = firstGroup.getPrimaryLocation();
      }

      if(seaExpansionRequired)
      {
         // First call: skip expansion when there is no air to carry, looking for idle fighters and
         // helicopters and, failing those, any owned airfield.
         if(iter == 0)
         {
            if(true)
            {
               boolean airAvailable = false;

               UnitList units = controller.getMemory().unassignedUnits();
               for(int i = 0; i < units.size(); ++i)
               {
                  Unit unit = units.get(i);

                  if(unit.getType() == setup.getUnitTypeDump().getFighterPlane() || unit.getType() == setup.getUnitTypeDump().getHelicopter())
                  {
                     airAvailable = true;

                     break;
                  }
               }

               if(!airAvailable)
               {
                  units = controller.getMemory().getFixedUnitsOwned();
                  for(int i = 0; i < units.size(); ++i)
                  {
                     Unit unit = units.get(i);

                     if(unit.getType() == controller.getMemory().getSetup().getUnitTypeDump().getAirfield())
                     {
                        airAvailable = true;

                        break;
                     }
                  }
               }

               if(!airAvailable)
               {
                  return PlanResult.SUCCESS;
               }
            }
            
            // Also skip when an owned airfield lies closer to the intent target than the
            // helicopter's minimum return fuel minus 2, by plain distance; for example a return
            // fuel of 20 accepts airfields under 18 away.
            if(true)
            {
               UnitList units = controller.getMemory().getFixedUnitsOwned();

               for(int i = 0; i < units.size(); ++i)
               {
                  Unit unit = units.get(i);

                  if(unit.getType() == controller.getMemory().getSetup().getUnitTypeDump().getAirfield())
                  {
                     Location destinationLocation = controller.getIntent().getTarget();
                     float destinationDistance = destinationLocation.distance(unit.getPosition());

                     float fuelNeeded = setup.getUnitTypeDump().getHelicopter().getMinFuelReturn() - 2;

                     if(destinationDistance < fuelNeeded)
                     {
                        return PlanResult.SUCCESS;
                     }
                  }
               }
            }
            
            // Otherwise use the carrier the helper finds nearest the destination: it goes alone
            // into a new group appended to the intent's groups, so groups.get(0) is unchanged.
            Unit closestCarrier = findClosestReachableUnit(controller, setup.getUnitTypeDump().getCarrier(), targetLocation);
            
            if(closestCarrier != null)
            {
               Group closestGroup = Group.create();
               
               controller.getIntent().getGroups().add(closestGroup);
               
               controller.getMemory().assignUnits(closestGroup.getUnits(), closestCarrier);
               
               res = PlanResult.SUCCESS;
            }
            else
            {
               // No carrier found: res stays null and iter moves to 1, so the caller must call
               // again to reach the build phase.
               iter = 1;
            }
         }
         else
         {
            // Build phase: counts idle submarine hunters, fighters and helicopters, capping each
            // at the two an escort needs, so the bill charges only for the missing ones.
            long wallet = controller.getMemory().getPlayer().getMoney();

            int freeDestroyers = 0;
            int freeFighters = 0;
            int freeHelicopters = 0;

            UnitList units = controller.getMemory().unassignedUnits();
            for(int i = 0; i < units.size(); ++i)
            {
               UnitType unitType = units.get(i).getType();

               if(unitType == setup.getUnitTypeDump().getSubmarineHunter())
               {
                  ++freeDestroyers;
               }
               else if(unitType == setup.getUnitTypeDump().getFighterPlane())
               {
                  ++freeFighters;
               }
               else if(unitType == setup.getUnitTypeDump().getHelicopter())
               {
                  ++freeHelicopters;
               }
            }

            int destroyerNeeded = 2;
            if(freeDestroyers > destroyerNeeded) freeDestroyers = destroyerNeeded;

            int fighterNeeded = 2;
            if(freeFighters > fighterNeeded) freeFighters = fighterNeeded;

            int helicopterNeeded = 2;
            if(freeHelicopters > helicopterNeeded) freeHelicopters = helicopterNeeded;

            // Example: with one free submarine hunter, three free fighters and no helicopters the
            // counts become 1, 2 and 0, and the bill is one carrier, one submarine hunter and two
            // helicopters.
            long bill = 0;
            bill += setup.getUnitTypeDump().getCarrier().getCost();
            bill += (destroyerNeeded - freeDestroyers) * setup.getUnitTypeDump().getSubmarineHunter().getCost();
            bill += (fighterNeeded - freeFighters) * setup.getUnitTypeDump().getFighterPlane().getCost();
            bill += (helicopterNeeded - freeHelicopters) * setup.getUnitTypeDump().getHelicopter().getCost();

            // Only the carrier is ordered here; the escort costs merely make sure the wallet could
            // cover them too. The host comes from findClosestReachableHostFixed, given water
            // mobility, the destination and the carrier's builder type.
            if(wallet >= bill)
            {
               Unit host = findClosestReachableHostFixed(controller, Mobility.WATER, targetLocation, setup.getUnitTypeDump().getCarrier().getBuilder());
               
               if(host != null)
               {
                  if(controller.checkBuild(host, setup.getUnitTypeDump().getCarrier()))
                  {
                     controller.enterBuild(host, setup.getUnitTypeDump().getCarrier());
                     
                     Group newGroup = Group.create();
                     
                     groups.add(newGroup);
                     
                     // The new group holds only the pending carrier build; carrier checks such as
                     // those in AssignAirUnitsPlan look at builds as well as units.
                     newGroup.getBuilds().add(Build.create(host, setup.getUnitTypeDump().getCarrier()));
                  }
               }
            }
            
            // SUCCESS is returned even when money, host or checkBuild fall short; iter stays 1, so
            // a later call without reset goes straight back to this phase.
            res = PlanResult.SUCCESS;
         }
      }
      else
      {
         res = PlanResult.SUCCESS;
      }

      return res;
   }
}
