/*
 * Gives each carrier group in the intent up to four air units, then, when no group contains a
 * carrier unit, gathers air units around the owned airfield nearest the target. Work is spread
 * over calls: step walks the intent's groups and iter walks one group's slots, and execute returns
 * null until every group has been handled and the final pass returns SUCCESS. For a carrier group
 * each call tries to assign one idle helicopter or fighter; once that stops, one further call
 * orders builds at the nearest airfield for the empty slots and moves on to the next group.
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
import com.torteno.core.model.terrain.Position;

public final strictfp class AssignAirUnitsPlan extends AssignPlan
{
   /**
    * Index into the intent's group list of the group being handled; only reset sets it back, so
    * each group is visited once per run.
    */
   private int step;
   /**
    * Slot counter within the current group: even values look for a helicopter and odd ones for a
    * fighter, and once it reaches the group's slot count the build pass runs. Example: iter 3
    * seeks a fighter, while iter 4 of 4 builds.
    */
   private int iter;
   
   public String getAbbreviation()
   {
      return "AAIR";
   }
   
   /**
    * Nothing in execute sets step back to 0, so this is the only way to rerun the pass over all
    * groups after SUCCESS.
    */
   public void reset()
   {
      step = 0;
      iter = 0;
   }
   
   /**
    * Does one unit of work per call and returns null while more remains, so the caller must call
    * again until SUCCESS; FAILURE is never returned.
    */
   public PlanResult execute(PlanController controller)
   {
      PlanResult res = null;

      Setup setup = controller.getMemory().getSetup();

      GroupList groups = controller.getIntent().getGroups();
      
      // The group list is read from the intent on every call, so groups added between calls are
      // still reached as long as they sit past step.
      if(step < groups.size())
      {
         Group group = groups.get(step);
         
         UnitList groupUnits = group.getUnits();
         BuildList groupBuilds = group.getBuilds();
         
         int supportUnitsAvailable;
         int supportUnitsAssigned;
         Position carrierPosition;

         // Only groups holding or building a carrier get four air slots; the filled-slot count is
         // rebuilt from the group's units and builds on every call, so an assignment made by an
         // earlier call is counted without extra state.
         if(group.hasUnit(setup.getUnitTypeDump().getCarrier()) || group.hasBuild(setup.getUnitTypeDump().getCarrier()))
         {
            supportUnitsAvailable = 4;
            supportUnitsAssigned = 0;
            
            int j;
            
            // The carrier position is the group's first carrier unit, or, while the carrier is
            // still being built, the host of the last carrier build listed; all distance and
            // water-reach checks below measure from it.
            Unit carrier = null;
            for(j = 0; j < groupUnits.size(); ++j)
            {
               if(groupUnits.get(j).getType() == setup.getUnitTypeDump().getCarrier())
               {
                  carrier = groupUnits.get(j);
                  
                  break;
               }
            }
            
            if(carrier != null)
            {
               carrierPosition = carrier.getPosition();
            }
            else
            {
               carrierPosition = null;
               
               for(j = 0; j < groupBuilds.size(); ++j)
               {
                  Build groupBuild = groupBuilds.get(j);
                  
                  if(groupBuild.getUnitType() == setup.getUnitTypeDump().getCarrier())
                  {
                     carrierPosition = groupBuild.getHost().getPosition();
                  }
               }
            }
            
            // Air units and air builds both fill slots. Example: a carrier group with one fighter
            // and one helicopter build starts at 2 of 4.
            for(j = 0; j < groupUnits.size(); ++j)
            {
               Unit groupUnit = groupUnits.get(j);
               
               if(groupUnit.getType().getMobility() == Mobility.AIR)
               {
                  ++supportUnitsAssigned;
               }
            }
            
            for(j = 0; j < groupBuilds.size(); ++j)
            {
               Build groupBuild = groupBuilds.get(j);
               
               if(groupBuild.getUnitType().getMobility() == Mobility.AIR)
               {
                  ++supportUnitsAssigned;
               }
            }
         }
         else
         {
            // Groups without a carrier get no slots, so the first call for them drops into the
            // else branch below with nothing to build and advances step.
            supportUnitsAvailable = 0;
            supportUnitsAssigned = 0;
            
            carrierPosition = null;
         }

         // Assignment pass: each call tries one slot, taking the unassigned unit of the slot's
         // type that is nearest the carrier.
         if(iter < supportUnitsAvailable)
         {
            boolean assigned = false;

            if(supportUnitsAssigned < supportUnitsAvailable)
            {
               UnitType unitType;
               // Slot types alternate by iter, starting with a helicopter: iter 0 and 2 seek
               // helicopters, 1 and 3 fighters.
               if((iter & 1) == 0)
               {
                  unitType = setup.getUnitTypeDump().getHelicopter();
               }
               else
               {
                  unitType = setup.getUnitTypeDump().getFighterPlane();
               }

               UnitList units = controller.getMemory().unassignedUnits();
               
               Unit closestUnit = null;
               float distance = Float.MAX_VALUE;
               
               for(int j = 0; j < units.size(); ++j)
               {
                  Unit unit = units.get(j);
                  
                  // A candidate must be of the wanted type and stand on a unit whose isFixed
                  // holds; others are ignored. Nearness is compared by squared distance, which
                  // ranks units in the same order as plain distance.
                  if(unit.getType() == unitType && unit.getPosition().getUnit() != null && unit.getPosition().getUnit().isFixed())
                  {
                     float groupDistance = carrierPosition.distanceSquared(unit.getPosition());

                     if(groupDistance < distance)
                     {
                        closestUnit = unit;
                        distance = groupDistance;
                     }
                  }
               }
               
               if(closestUnit != null)
               {
                  // The nearest candidate is taken only if some landing point around its position
                  // lies within the helicopter's max fuel minus 6 of it and is reachable over
                  // water from the carrier; the helicopter bound is used for fighters too, and
                  // only whether such a point exists matters.
                  Location[] landingPoints = controller.getMemory().getLandingPoints(closestUnit.getPosition());
                  
                  if(landingPoints != null)
                  {
                     boolean found = false;
                     
                     for(int j = 0; j < landingPoints.length; ++j)
                     {
                        Location possibleLocation = landingPoints[j];
                        
                        if
                        (
                           possibleLocation.distance(closestUnit.getPosition()) < setup.getUnitTypeDump().getHelicopter().getMaxFuel() - 6
                           &&
                           controller.getMemory().canReach
                           (
                              Mobility.WATER,
                              carrierPosition.getX(), carrierPosition.getY(),
                              possibleLocation.getX(), possibleLocation.getY()
                           )
                        )
                        {
                           found = true;
                           
                           break;
                        }
                     }
                     
                     if(found)
                     {
                        // The added count only changes this call's local total; the next call
                        // recounts from the group itself.
                        supportUnitsAssigned += controller.getMemory().assignUnits(group.getUnits(), closestUnit);
                        
                        assigned = true;
                     }
                  }
               }
            }
            
            // A successful assignment moves on to the next slot type; any miss, including a group
            // that is already full, jumps iter to the slot count so the next call runs the build
            // pass instead of retrying.
            if(assigned)
            {
               ++iter;
            }
            else
            {
               iter = supportUnitsAvailable;
            }
         }
         else
         {
            // Build pass, run once per group: it orders the missing air units at the owned
            // airfield nearest the carrier, provided the same landing-point test as above passes
            // for that airfield's position.
            if(supportUnitsAvailable > 0)
            {
               UnitList units = controller.getMemory().getFixedUnitsOwned();
               
               Unit closestUnit = null;
               float distance = Float.MAX_VALUE;
               
               for(int j = 0; j < units.size(); ++j)
               {
                  Unit unit = units.get(j);
                  
                  if(unit.getType() == controller.getMemory().getSetup().getUnitTypeDump().getAirfield())
                  {
                     float groupDistance = carrierPosition.distanceSquared(unit.getPosition());
                     
                     if(groupDistance < distance)
                     {
                        closestUnit = unit;
                        distance = groupDistance;
                     }
                  }
               }
               
               if(closestUnit != null)
               {
                  Location[] landingPoints = controller.getMemory().getLandingPoints(closestUnit.getPosition());
                  
                  if(landingPoints != null)
                  {
                     boolean found = false;
                     
                     for(int j = 0; j < landingPoints.length; ++j)
                     {
                        Location possibleLocation = landingPoints[j];
                        
                        if
                        (
                           possibleLocation.distance(closestUnit.getPosition()) < setup.getUnitTypeDump().getHelicopter().getMaxFuel() - 6
                           &&
                           controller.getMemory().canReach
                           (
                              Mobility.WATER,
                              carrierPosition.getX(), carrierPosition.getY(),
                              possibleLocation.getX(), possibleLocation.getY()
                           )
                        )
                        {
                           found = true;
                           
                           break;
                        }
                     }
                     
                     if(found)
                     {
                        // Empty slots run from the current count up to four, alternating
                        // helicopter then fighter from the first empty slot. Example: with one
                        // slot filled, slots 1, 2 and 3 order helicopter, fighter, helicopter. A
                        // slot whose checkBuild fails is skipped, not retried.
                        int firstSlot = supportUnitsAssigned;
                        for(int j = supportUnitsAssigned; j < supportUnitsAvailable; ++j)
                        {
                           UnitType unitType;
                           if(((j - firstSlot) & 1) == 0)
                           {
                              unitType = setup.getUnitTypeDump().getHelicopter();
                           }
                           else
                           {
                              unitType = setup.getUnitTypeDump().getFighterPlane();
                           }
                           
                           if(controller.checkBuild(closestUnit, unitType))
                           {
                              controller.enterBuild(closestUnit, unitType);
                              
                              // Recording the build in the group lets later counts treat the
                              // ordered unit as a filled slot, as the loop over groupBuilds above
                              // does.
                              group.getBuilds().add(Build.create(closestUnit, unitType));
                              
                              ++supportUnitsAssigned;
                           }
                        }
                        
                     }
                  }
               }
            }
            
            // The group is done whatever the build outcome, and iter restarts at 0 for the next
            // group.
            ++step;
            
            iter = 0;
         }
      }
      else
      {
         // Final pass, reached once step has passed the last group; it gathers air units only when
         // groups.hasUnit finds no carrier.
         boolean noCarrierGroup = !groups.hasUnit(setup.getUnitTypeDump().getCarrier());
         
         if(noCarrierGroup)
         {
            Location targetLocation = controller.getIntent().getTarget();
            
            UnitList units = controller.getMemory().getFixedUnitsOwned();
            
            Unit closestUnit = null;
            // An airfield is chosen only if its squared distance to the intent target is below the
            // running best, which starts at the helicopter's minimum return fuel minus 1; with no
            // airfield that close nothing happens and SUCCESS is still returned.
            float distance = setup.getUnitTypeDump().getHelicopter().getMinFuelReturn() - 1;
            
            for(int i = 0; i < units.size(); ++i)
            {
               Unit unit = units.get(i);
               
               if(unit.getType() == controller.getMemory().getSetup().getUnitTypeDump().getAirfield())
               {
                  float groupDistance = targetLocation.distanceSquared(unit.getPosition());
                  
                  if(groupDistance < distance)
                  {
                     closestUnit = unit;
                     distance = groupDistance;
                  }
               }
            }
            
            if(closestUnit != null)
            {
               Group airReinforcingGroup = null;
               
               int supportUnitsAssigned = 0;
               int supportUnitsAvailable = 4;
   
               UnitList freeUnits = controller.getMemory().unassignedUnits();
               // the index only advances past units that are not assigned
               for(int i = 0; i < freeUnits.size(); )
               {
                  Unit freeUnit = freeUnits.get(i);
                  
                  // A free unit joins if the airfield hosts it, if its target is the airfield, or
                  // if it stands on a fixed unit closer to the airfield than distance, which now
                  // holds the chosen airfield's squared distance to the target.
                  boolean friendlyAir = closestUnit.getHostedUnits().contains(freeUnit);
                  boolean friendlyFly =
                     freeUnit.getTarget() != null &&
                     freeUnit.getTarget().getUnit() == closestUnit;
                  boolean friendlyNear =
                     freeUnit.getPosition().getUnit() != null &&
                     freeUnit.getPosition().getUnit().isFixed() &&
                     closestUnit.getPosition().distance(freeUnit.getPosition()) < distance;
                  
                  if(friendlyAir || friendlyFly || friendlyNear)
                  {
                     // The reinforcing group is created and added to the intent only when the
                     // first unit or build needs it, so no empty group is added.
                     if(airReinforcingGroup == null)
                     {
                        airReinforcingGroup = Group.create();
                        
                        groups.add(airReinforcingGroup);
                     }
                     
                     // Because i stays put here, the loop ends only if each assignment removes
                     // freeUnit from freeUnits; the count has no upper bound, and with four or
                     // more joined units the build loop below orders nothing.
                     supportUnitsAssigned += controller.getMemory().assignUnits(airReinforcingGroup.getUnits(), freeUnit);
                  }
                  else
                  {
                     ++i;
                  }
               }
               
               // Builds fill the slots left out of four, alternating from a helicopter as in the
               // carrier build pass. Example: two joined units leave slots 2 and 3, ordered as
               // helicopter then fighter.
               int firstSlot = supportUnitsAssigned;
               for(int i = supportUnitsAssigned; i < supportUnitsAvailable; ++i)
               {
                  UnitType unitType;
                  if(((i - firstSlot) & 1) == 0)
                  {
                     unitType = setup.getUnitTypeDump().getHelicopter();
                  }
                  else
                  {
                     unitType = setup.getUnitTypeDump().getFighterPlane();
                  }
                  
                  if(controller.checkBuild(closestUnit, unitType))
                  {
                     controller.enterBuild(closestUnit, unitType);
                     
                     if(airReinforcingGroup == null)
                     {
                        airReinforcingGroup = Group.create();
                        
                        groups.add(airReinforcingGroup);
                     }
                     
                     airReinforcingGroup.getBuilds().add(Build.create(closestUnit, unitType));
                     
                     ++supportUnitsAssigned;
                  }
               }
            }
         }
   
         // SUCCESS is returned on every call that reaches this branch, whether or not anything was
         // assigned or built, and step stays past the end.
         res = PlanResult.SUCCESS;
      }

      return res;
   }
}
