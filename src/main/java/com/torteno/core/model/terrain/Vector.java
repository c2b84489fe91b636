package com.torteno.core.model.terrain;

import com.elvovex.lib.math.calculate.FastMath;

/**
 * Class representing a mutable vector.
 */
public final class Vector {
  
  private float x, y, z;

  /**
   * Constructor initializing the vector to <0, 0, 0>.
   */
  public Vector() {
    this(0f, 0f, 0f);
  }
  
  /**
   * Constructor setting the vector.
   */
  public Vector(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }
  
  /**
   * Normalize this vector.
   */
  public final strictfp void normalize() {
    // One reciprocal and three multiplications replace three divisions. Callers must only
    // normalize a non-zero vector, because a zero length has no finite reciprocal.
    float norm = 1f / FastMath.sqrt(x * x + y * y + z * z);
    x = x * norm;
    y = y * norm;
    z = z * norm;
  }
  
  /**
   * Calculate the cross product of this and the given vector and set it as the new value.
   * @param v Cross product vector.
   */
  public final strictfp void cross(Vector v) {
    // The components are read into parameters before any is overwritten, so passing this vector
    // itself is allowed and yields zero.
    cross(v.getX(), v.getY(), v.getZ());
  }

  /**
   * Calculate the cross product of this and the given vector and set it as the new value.
   * @param vX, vY, vZ Cross product vector.
   */
  public final strictfp void cross(float vX, float vY, float vZ) {
    // cx and cy hold the new values until z is written, because all three results need the old x
    // and y. Example: (1,0,0) cross (0,1,0) gives (0,0,1).
    float cx = y * vZ - z * vY;
    float cy = z * vX - x * vZ;
    z = x * vY - y * vX;
    x = cx;
    y = cy;
  }
  
  /**
   * Calculate the dot product of this and the given vector and return it.
   * @param v Dot product vector.
   * @return Dot product result.
   */
  public final strictfp float dot(Vector v) {
    return dot(v.getX(), v.getY(), v.getZ());
  }

  /**
   * Calculate the dot product of this and the given vector and return it.
   * @param vX, vY, vZ Dot product vector.
   * @return Dot product result.
   */
  public final strictfp float dot(float vX, float vY, float vZ) {
    return x * vX + y * vY + z * vZ;
  }

  /**
   * Return the length of this vector.
   * @return Length of this vector.
   */
  public final strictfp float length() {
    return FastMath.sqrt(x * x + y * y + z * z);
  }

  /**
   * Return the squared length of this vector.
   * @return Squared length of this vector.
   */
  public final strictfp float lengthSquared() {
    // This is cheaper than length() when only comparing magnitudes, since no square root is taken.
    return x * x + y * y + z * z;
  }

  /**
   * Return the angle between this and the given vector.
   * @param v The second vector.
   * @return The angle between this and the passed vector.
   */
  public final strictfp float angle(Vector v) {
    return angle(v.getX(), v.getY(), v.getZ());
  }

  /**
   * Return the angle between this and the given vector.
   * @return The angle between this and the passed vector.
   */
  public final strictfp float angle(float vX, float vY, float vZ) {
    float cx = y * vZ - z * vY;
    float cy = z * vX - x * vZ;
    float cz = x * vY - y * vX;
    
    float cl = FastMath.sqrt(cx * cx + cy * cy + cz * cz); 
    float dot = dot(vX, vY, vZ);
    
    // atan2 of the cross-product length and the dot product needs neither vector normalized. It is
    // better conditioned near 0 and pi than acos of a dot product. Example: (1,0,0) and (0,1,0)
    // give atan2(1, 0) = pi/2.
    return FastMath.atan2(cl, dot);
  }

  /**
   * Return the X component of this vector.
   * @return X component of this vector.
   */
  public final strictfp float getX() {
    return x;
  }
  
  /**
   * Set the X component of this vector.
   * @param x X component of this vector.
   */
  public final strictfp void setX(float x) {
    this.x = x;
  }
  
  /**
   * Return the Y component of this vector.
   * @return Y component of this vector.
   */
  public final strictfp float getY() {
    return y;
  }

  /**
   * Set the Y component of this vector.
   * @param y Y component of this vector.
   */
  public final strictfp void setY(float y) {
    this.y = y;
  }

  /**
   * Return the Z component of this vector.
   * @return Z component of this vector.
   */
  public final strictfp float getZ() {
    return z;
  }

  /**
   * Set the Z component of this vector.
   * @param z Z component of this vector.
   */
  public final strictfp void setZ(float z) {
    this.z = z;
  }

  /**
   * Set this vector to the value of the specified vector.
   * @param v Vector to set this vector to.
   */
  public final strictfp void set(Vector v) {
    set(v.getX(), v.getY(), v.getZ());
  }
  
  /**
   * Set this vector to the value specified by the vector components.
   * @param x X component of the vector.
   * @param y Y component of the vector.
   * @param z Z component of the vector.
   */
  public final strictfp void set(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /**
   * Add the given vector to this vector.
   * @param v Vector to add.
   */
  public final strictfp void translate(Vector v) {
    translate(v.getX(), v.getY(), v.getZ());
  }
  
  /**
   * Add the given vector <dx, dy, dz> to this vector.
   * @param dx X value to add to the x component.
   * @param dy Y value to add to the y component.
   * @param dz Z value to add to the z component.
   */
  public final strictfp void translate(float dx, float dy, float dz) {
    x += dx;
    y += dy;
    z += dz;
  }
  
  /**
   * Calculate the distance to the given vector.
   * @param v Vector to check the distance to.
   */
  public final strictfp float distance(Vector v) {
    return distance(v.getX(), v.getY(), v.getZ());
  }

  /**
   * Calculate the distance to the given vector.
   * @param x, y, z Vector to check the distance to. 
   */
  public final strictfp float distance(float x, float y, float z) {
    return FastMath.sqrt(distanceSquared(x, y, z));
  }

  /**
   * Calculate the squared distance to the given vector.
   * @param v Vector to check the distance to.
   */
  public final strictfp float distanceSquared(Vector v) {
    return distanceSquared(v.getX(), v.getY(), v.getZ());
  }

  /**
   * Calculate the squared distance to the given vector.
   * @param x, y, z Vector to check the distance to. 
   */
  public final strictfp float distanceSquared(float x, float y, float z) {
    float dx = this.x - x;
    float dy = this.y - y;
    float dz = this.z - z;
    // Example: from (0,0,0) to (3,4,0) the squared distance is 25, and distance() returns 5.
    return dx * dx + dy * dy + dz * dz;
  }

  /**
   * Return a hash value.
   * @return Hash value for this vector.
   */
  public final strictfp int hashCode() {
    // The hash changes whenever a component changes, so a vector must not be mutated while it is a
    // key in a hashed collection.
    return Float.valueOf(x).hashCode() * Float.valueOf(y).hashCode() * Float.valueOf(z).hashCode();
  }
  
  /**
   * Return true if this vector equals the given object.
   * @return True if vectors are equal.
   */
  public final strictfp boolean equals(Object o) {
    if (o != null && o instanceof Vector) {
      Vector v = (Vector)o;
      return equals(v.getX(), v.getY(), v.getZ());
    } else {
      return false;
    }
  }

  /**
   * Return true if this vector equals the given vector.
   * @return True if vectors are equal.
   */
  public final strictfp boolean equals(float x, float y, float z) {
    // Components are compared exactly with no tolerance, so values that differ only by rounding
    // are not equal.
    return this.x == x && this.y == y && this.z == z;
  }
  
  /**
   * Return this vector as a string in the format: (x, y, z).
   * @return Vector string description.
   */
  public final strictfp String toString() {
    return "(" + x + ", " + y + ", " + z + ")";
  }
  
  /**
   * Clone this vector and return the clone.
   * @return Clone of this vector.
   */
  public final strictfp Vector clone() {
    return new Vector(x, y, z);
  }
}
