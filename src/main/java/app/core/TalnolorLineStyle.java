/*
 * Adapts an HCIDrawableLineStyle to TransportLine. getLayer and getOrder return the background and
 * border colours as ARGB ints, and getZIndex returns the style's z index. getLineStyle maps the
 * DOT type to DOTTED and every other type to SOLID. The start and end icons are resolved once in
 * the constructor from the common icon list. Without line style data the getters fall back to 0,
 * SOLID or null icons. Equality is delegated to TransportLineComparator.isSameLine.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.LineStyle;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIDrawableLineStyle;
import de.talnolor.hci.model.HCIDrawableLineStyleType;
import de.talnolor.hci.model.HCIProduct;

public final class TalnolorLineStyle implements TransportLine {

  public HCIDrawableLineStyle lineStyleData;
  public StyledProductIcon startIcon;
  public StyledProductIcon endIcon;

  /**
   * Leaves every field null, so all getters return their defaults.
   */
  public TalnolorLineStyle() {}

  public TalnolorLineStyle(HCICommon common, HCIDrawableLineStyle lineStyleData, HCIProduct product) {
    this.lineStyleData = lineStyleData;
    if (this.lineStyleData != null) {
      // The icon indices from the style select entries of common's icon list, which are styled
      // with the product; common is dereferenced only when lineStyleData is non-null.
      this.startIcon = IconStyleFactory.createIconStyle (HciUtils.getItemOrNull(common.getIcoL(), lineStyleData.getSIcoX()), product);
      this.endIcon = IconStyleFactory.createIconStyle (HciUtils.getItemOrNull(common.getIcoL(), lineStyleData.getEIcoX()), product);
    }
  }

  @Override
  public int getLayer() {
    return this.lineStyleData != null ? HciMapper.toArgb(this.lineStyleData.getBg()) : 0;
  }

  @Override
  public int getOrder() {
    return this.lineStyleData != null ? HciMapper.toArgb(this.lineStyleData.getBrd()) : 0;
  }

  @Override
  public int getZIndex() {
    // A null z index also yields 0.
    return this.lineStyleData != null && this.lineStyleData.getZIdx() != null ? this.lineStyleData.getZIdx().intValue() : 0;
  }

  @Override
  public TalnolorDataTypes.LineStyle getLineStyle() {
    HCIDrawableLineStyleType lineStyleType = this.lineStyleData != null ? this.lineStyleData.getType() : null;
    // A null type, whether from missing data or a missing type, gives SOLID.
    return lineStyleType != null && lineStyleType == HCIDrawableLineStyleType.DOT? TalnolorDataTypes.LineStyle.DOTTED : TalnolorDataTypes.LineStyle.SOLID;
  }

  @Override
  public int getPriority() {
    return 0;
  }

  @Override
  public StyledProductIcon getOperator() {
    return startIcon;
  }

  @Override
  public StyledProductIcon getDirection() {
    return endIcon;
  }

  @Override
  public boolean isCancelled() {
    return false;
  }

  @Override
  public boolean equals(Object object) {
    if (object instanceof TransportLine) {
      return TransportLine.TransportLineComparator.isSameLine(this, (TransportLine)object);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Mixes XOR, OR and addition over the getters; icon hashes are added only when the icon
    // exists.
    int hashCode = 0;
    hashCode ^= getLayer();
    hashCode |= getOrder();
    hashCode ^= getLineStyle().hashCode();
    if (getOperator() != null) {
      hashCode += getOperator().hashCode();
    }
    if (getDirection() != null) {
      hashCode += getDirection().hashCode();
    }
    return hashCode;
  }
}
