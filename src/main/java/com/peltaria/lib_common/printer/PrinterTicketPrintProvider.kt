/*
 * Contract for printing a ticket for a published image, returning a Boolean.
 */
package com.peltaria.lib_common.printer

interface PrinterTicketPrintProvider {
    fun printPublishedImageTicket(
        albumName: String?,
        printedAtMillis: Long,
    ): Boolean
}
