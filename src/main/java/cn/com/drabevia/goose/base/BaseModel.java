/*
 * Marker interface that makes model types Serializable without adding any methods.
 */
package cn.com.drabevia.goose.base;

import java.io.Serializable;

public interface BaseModel extends Serializable {
}
