/*
 * Parses one fixed despatch advice with EotpremnicaXmlUpload and checks that each value lands in
 * its own getter, on the upload or on EotpremnicaXmlDetalji. The document repeats the same element
 * names in several blocks, such as EndpointID, StreetName, CityName, PostalZone, Contact,
 * AddressLine and Country. The assertions therefore catch a value from one block overwriting or
 * replacing another's.
 */
package org.alrorex.otpremnice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Parsing of a despatch advice as the e-dispatch API hands it out (envelope DocumentHeader /
 * DocumentBody) and in the shape the program's own generator writes it: the UBLExtensions with an
 * order reference first, contacts inside cac:Party, a carrier, a delivery and a despatch address.
 */
class EotpremnicaXmlUploadTest {

    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<DocumentEnvelope><DocumentHeader><DocumentId>d-1</DocumentId></DocumentHeader><DocumentBody>"
            + "<DespatchAdvice xmlns=\"urn:oasis:names:specification:ubl:schema:xsd:DespatchAdvice-2\""
            + " xmlns:cec=\"urn:oasis:names:specification:ubl:schema:xsd:CommonExtensionComponents-2\""
            + " xmlns:sbt=\"http://mfin.gov.rs/srbdt/srbdtext\""
            + " xmlns:cac=\"urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-2\""
            + " xmlns:cbc=\"urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2\">"
            + "<cec:UBLExtensions><cec:UBLExtension><cec:ExtensionContent><sbt:SrbDtExt><sbt:ExtDocuments>"
            + "<cac:OriginatorDocumentReference><cbc:ID>POR-9</cbc:ID></cac:OriginatorDocumentReference>"
            + "</sbt:ExtDocuments></sbt:SrbDtExt></cec:ExtensionContent></cec:UBLExtension></cec:UBLExtensions>"
            + "<cbc:ID>OTP-7</cbc:ID><cbc:IssueDate>2026-12-01</cbc:IssueDate>"
            + "<cac:DespatchSupplierParty><cac:Party><cbc:EndpointID schemeID=\"9948\">100000002</cbc:EndpointID>"
            + "<cac:PartyName><cbc:Name>Dobavljac doo</cbc:Name></cac:PartyName>"
            + "<cac:PostalAddress><cbc:StreetName>Glavna 1</cbc:StreetName><cbc:CityName>Beograd</cbc:CityName>"
            + "<cbc:PostalZone>11000</cbc:PostalZone><cac:Country><cbc:IdentificationCode>RS</cbc:IdentificationCode></cac:Country></cac:PostalAddress>"
            + "<cac:PartyLegalEntity><cbc:RegistrationName>Dobavljac doo</cbc:RegistrationName><cbc:CompanyID>111</cbc:CompanyID></cac:PartyLegalEntity>"
            + "<cac:Contact><cbc:Name>Pera</cbc:Name><cbc:ElectronicMail>pera@dobavljac.rs</cbc:ElectronicMail></cac:Contact>"
            + "</cac:Party></cac:DespatchSupplierParty>"
            + "<cac:DeliveryCustomerParty><cac:Party><cbc:EndpointID schemeID=\"9948\">100000001</cbc:EndpointID>"
            + "<cac:PartyName><cbc:Name>Kupac doo</cbc:Name></cac:PartyName>"
            + "<cac:PostalAddress><cbc:StreetName>Kupceva 2</cbc:StreetName><cbc:CityName>Novi Sad</cbc:CityName>"
            + "<cbc:PostalZone>21000</cbc:PostalZone></cac:PostalAddress>"
            + "<cac:PartyLegalEntity><cbc:RegistrationName>Kupac doo</cbc:RegistrationName><cbc:CompanyID>222</cbc:CompanyID></cac:PartyLegalEntity>"
            + "<cac:Contact><cbc:Name>Mika</cbc:Name><cbc:ElectronicMail>mika@kupac.rs</cbc:ElectronicMail></cac:Contact>"
            + "</cac:Party></cac:DeliveryCustomerParty>"
            + "<cac:Shipment><cbc:ID>1</cbc:ID><cac:ShipmentStage><cbc:ID>1</cbc:ID>"
            + "<cac:CarrierParty><cbc:EndpointID>100000003</cbc:EndpointID><cac:PartyName><cbc:Name>Prevoznik doo</cbc:Name></cac:PartyName>"
            + "<cac:PostalAddress><cbc:StreetName>Drumska 3</cbc:StreetName><cbc:CityName>Nis</cbc:CityName><cbc:PostalZone>18000</cbc:PostalZone></cac:PostalAddress>"
            + "<cac:Contact><cbc:Name>Laza</cbc:Name><cbc:ElectronicMail>laza@prevoz.rs</cbc:ElectronicMail></cac:Contact></cac:CarrierParty>"
            + "<cac:TransportMeans><cac:RoadTransport><cbc:LicensePlateID>BG-123-AA</cbc:LicensePlateID></cac:RoadTransport></cac:TransportMeans>"
            + "<cac:DriverPerson><cbc:ID>vozac@prevoz.rs</cbc:ID><cbc:FirstName>Jova</cbc:FirstName><cbc:FamilyName>Jovic</cbc:FamilyName></cac:DriverPerson>"
            + "</cac:ShipmentStage>"
            + "<cac:Delivery><cac:DeliveryAddress><cbc:ID>OBJ-2</cbc:ID><cbc:StreetName>Magacinska</cbc:StreetName>"
            + "<cac:AddressLine><cbc:Line>5</cbc:Line></cac:AddressLine><cac:Country><cbc:IdentificationCode>RS</cbc:IdentificationCode></cac:Country></cac:DeliveryAddress>"
            + "<cac:Despatch><cac:DespatchAddress><cbc:ID>OBJ-1</cbc:ID><cac:AddressLine><cbc:Line>99</cbc:Line></cac:AddressLine>"
            + "<cac:Country><cbc:IdentificationCode>HU</cbc:IdentificationCode></cac:Country></cac:DespatchAddress></cac:Despatch></cac:Delivery>"
            + "</cac:Shipment>"
            + "<cac:DespatchLine><cbc:ID>1</cbc:ID><cbc:DeliveredQuantity unitCode=\"H87\">3</cbc:DeliveredQuantity>"
            + "<cac:Item><cbc:Name>Artikal</cbc:Name></cac:Item></cac:DespatchLine>"
            + "</DespatchAdvice></DocumentBody></DocumentEnvelope>";

    @Test
    void svakaVrednostUSvomPolju() {
        // The whole envelope is passed in, so parsing has to reach the DespatchAdvice inside
        // DocumentBody.
        EotpremnicaXmlUpload upload = new EotpremnicaXmlUpload(XML);
        EotpremnicaXmlDetalji d = upload.getEotpremnicaXmlDetalji();

        // OTP-7, not the header id or the originator reference that appear earlier.
        assertEquals("OTP-7", d.getBrojOtpremnice());
        assertEquals("2026-12-01", d.getDatumOtpremnice());
        // The sender's PIB comes from the DespatchSupplierParty endpoint and the recipient's from
        // DeliveryCustomerParty. The carrier's endpoint must match neither.
        assertEquals("100000002", upload.getPibPosiljaoca());
        assertEquals("100000001", upload.getPibPrimaoca());
        // the carrier does not replace the sender
        assertEquals("Dobavljac doo", upload.getNazivFirme());
        // The city and postal zone come from the supplier's address, not from the customer's or
        // the carrier's addresses that follow it.
        assertEquals("Beograd", upload.getMestoFirme());
        assertEquals("11000", d.getPbrojPosiljaoca());
        // The sender contact is the supplier's, although the customer and carrier blocks also hold
        // Contact elements.
        assertEquals("Pera", d.getContactReferentPosiljaoca());
        assertEquals("pera@dobavljac.rs", d.getContactElectronicMailPosiljaoca());
        // the customer's street and postal code stay the customer's
        assertEquals("Kupceva 2", d.getUlicaPrimaoca());
        // The carrier's postal zone comes later in the document and must not replace the
        // customer's 21000.
        assertEquals("21000", d.getPbrojPrimaoca());
        assertEquals("mika@kupac.rs", d.getContactElectronicMailPrimaoca());
        // the delivery address keeps its own line and country
        assertEquals("5", d.getBrojUlice());
        assertEquals("RS", d.getIdentificationCodeCountry());
        // The plate and driver come from the shipment stage's RoadTransport and DriverPerson.
        assertEquals("BG-123-AA", d.getLicensePlateID());
        assertEquals("Jova", d.getImeVozaca());
    }
}
