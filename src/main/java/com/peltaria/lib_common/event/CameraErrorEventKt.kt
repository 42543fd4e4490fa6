/*
 * Defines string codes for camera connection and upload outcomes; JvmName fixes the Java facade
 * class name as CameraErrorEventKt.
 */
@file:JvmName("CameraErrorEventKt")

package com.peltaria.lib_common.event

const val PTP_CONNECTION_ERROR="PTP_CONNECTION_ERROR"

const val PTP_CONNECTION_SUCCESS="PTP_CONNECTION_SUCCESS"

const val USB_CONNECTION_SUCCESS="USB_CONNECTION_SUCCESS"

const val FTP_CONNECTION_SUCCESS=" FTP_CONNECTION_SUCCESS"

const val FTP_ERROR="FTP_ERROR"

const val UPLOAD_IMAGE_ERROR="UPLOAD_IMAGE_ERROR"
