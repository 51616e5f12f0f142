package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCILine

/**
 * One line as the server describes it, with the common data its indices refer to.
 */
class LineDetail(val line: HCILine, val common: HCICommon?)
